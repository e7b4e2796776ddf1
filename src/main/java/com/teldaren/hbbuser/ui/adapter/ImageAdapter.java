/*
 * Pages through MomentPicture images in a ViewPager, one PhotoView page per list entry.
 * instantiateItem inflates a page, starts a Glide load, adds the page to the container and returns
 * the view itself as the page key. isViewFromObject then matches pages by identity, and
 * destroyItem removes that same view. With type 1, pictures are read from a local cache folder;
 * any other type loads them from UrlPath.host. A tap on the photo is passed on to the registered
 * OnImageTabListener.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.MomentPicture;
import com.teldaren.hbbuser.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends PagerAdapter {
    /**
     * Chosen once, when the class loads. It uses the app's internal files folder if external
     * storage is not writable, and the external cache folder otherwise. MyApplication.getContext()
     * must already be ready at that point.
     */
    private static File cacheDir = !FileUtil.isExternalStorageWritable() ? MyApplication.getContext().getFilesDir() : MyApplication.getContext().getExternalCacheDir();
    private static String pathDiv = "/";
    /**
     * A value of 1 selects local files under cacheDir. The one-argument constructor leaves it at
     * 0, which takes the network branch.
     */
    private int type;
    private List<MomentPicture> list = new ArrayList<>();
    OnImageTabListener listener;

    public ImageAdapter(int type, List<MomentPicture> list) {
        this.type = type;
        this.list = list;
    }

    public ImageAdapter(List<MomentPicture> list) {
        this.list = list;
    }

    /**
     * Set this before the user can tap a photo, because the tap handler calls the listener without
     * a null check.
     */
    public void setOnImageTabListener(OnImageTabListener listener) {
        this.listener = listener;
    }


    public interface OnImageTabListener {
        void onTab();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MomentPicture picture = list.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(com.teldaren.hbbuser.R.layout.layout_gallery, container, false);
        PhotoView pv_gallery = (PhotoView) view.findViewById(com.teldaren.hbbuser.R.id.pv_gallery);
        final ProgressBar pb_gallery = (ProgressBar) view.findViewById(com.teldaren.hbbuser.R.id.pb_gallery);
        pv_gallery.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                listener.onTab();
            }
        });
        if (type == 1) {
            // A picture named "p.jpg" resolves to cacheDir's absolute path + "/p.jpg".
            File file = new File(cacheDir.getAbsolutePath() + pathDiv + picture.getPicture());
            Glide.with(container.getContext())
                    .load(file)
                    .dontAnimate()
                    .listener(new RequestListener<File, GlideDrawable>() {
                        // Both callbacks return false, so Glide still places the result or the
                        // error into the PhotoView itself. Only a successful load hides the
                        // progress bar, so the bar stays visible after a failure.
                        @Override
                        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            pb_gallery.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .into(pv_gallery);
        } else {
            // In the network branch the picture path is appended to UrlPath.host, in the same way
            // as other server images in these adapters.
            Glide.with(container.getContext())
                    .load(UrlPath.host + picture.getPicture())
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            pb_gallery.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .into(pv_gallery);
        }
        // ViewPager expects instantiateItem to attach the page to the container before returning
        // the key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
