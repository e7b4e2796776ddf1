/*
 * Shows one image full screen in a zoomable PhotoView inside a dialog. The constructor inflates
 * the layout and wires the view, then setImageUrl loads a picture into it, and a tap on the
 * picture closes the dialog.
 */
package com.teldaren.hbbuser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.teldaren.hbbuser.R;

public class CheckImageDialog extends Dialog {

    private Context context;

    private PhotoView mPhotoView;

    public CheckImageDialog(Context context) {
        super(context);
        this.context = context;

        // The theme is set on the dialog's context before setContentView so that the inflated
        // views pick it up.
        getContext().setTheme(android.R.style.Theme_InputMethod);
        setContentView(R.layout.dialog_check_image);

        bindDialog();
    }

    public void bindDialog(){

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        mPhotoView = (PhotoView) findViewById(R.id.iv_photo);

        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckImageDialog.this.dismiss();
            }
        });
    }

    /**
     * Call this only after construction, because mPhotoView is assigned in bindDialog. The
     * bg_place image shows while loading and also stands in when the load fails.
     */
    public void setImageUrl(String url){
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .error(R.mipmap.bg_place)
                .placeholder(R.mipmap.bg_place)
                .crossFade()
                .fitCenter()
                .into(mPhotoView);
    }
}
