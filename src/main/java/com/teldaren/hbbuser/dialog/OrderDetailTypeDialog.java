/*
 * Offers a grid of text choices plus a free-text field, and reports the chosen text through
 * DialogLisenterBack.okLisenger with the tag "OrderDetailType". The constructor inflates the
 * layout and bindDialog wires the grid, the confirm button and the cancel area. Data must then
 * supply the list, which both backs the adapter and is read on item clicks. The click handler and
 * MyAdapter.getView share mSelect, which marks the last tapped cell. A grid tap or a non-blank
 * typed entry each sends one callback and dismisses the dialog, while cancel dismisses with no
 * callback.
 */
package com.teldaren.hbbuser.dialog;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功   能：货物类型
 */

public class OrderDetailTypeDialog extends ComonDialog implements View.OnClickListener {

    /**
     * 标注已选位置
     */
    private int mSelect = -1;
    private EditText othersCostDetailEt;
    private Button sureBtn;
    private LinearLayout cancelPopLl;
    private DialogLisenterBack dBack;
    private MyAdapter myAdapter;
    /**
     * Starts empty and is replaced by reference, not copied into, by Data. Item clicks read from
     * whichever list Data last passed.
     */
    private List<String> sList=new ArrayList<>();
    private GridView gridview;

    public OrderDetailTypeDialog(Context context, DialogLisenterBack back) {
        super(context, back);
        dBack=back;
        // setContentView must come before bindDialog, because bindDialog looks up its views in
        // this layout.
        setContentView(R.layout.cost_detail_type_dialog);
        bindDialog();
    }

    @Override
    public void bindDialog() {
        // Hides the inherited title and bottom button row, since this layout has its own confirm
        // button and cancel area.
        tvDialogTitle.setVisibility(View.GONE);
        bottomBtnLl.setVisibility(View.GONE);
        gridview= (GridView) findViewById(R.id.gridview);
        othersCostDetailEt= (EditText) findViewById(R.id.others_cost_detail_et);
        sureBtn= (Button) findViewById(R.id.others_sure_btn);
        cancelPopLl= (LinearLayout) findViewById(R.id.cancel_pop_ll);
        sureBtn.setOnClickListener(this);
        cancelPopLl.setOnClickListener(this);

        //  item 点击监听
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //   点击的角标和已选择的不同，才做相关处理
                if (position != mSelect) {
                    //  记入当前点击的item
                    mSelect = position;
                    //  刷新
                    myAdapter.notifyDataSetChanged();
                }
                // This runs even when the tapped cell was already selected, so a repeat tap still
                // reports the item. String concatenation turns a null entry into the text "null".
                dBack.okLisenger("OrderDetailType", "" + sList.get(position));

                dismiss();

            }
        });

    }

    public void Data(List<String> mlist){
        sList=mlist;
        // getView below builds each cell from gridview_item_survey, so resource 0 is not used for
        // grid cells. mSelect is not reset here, so an index kept from an earlier list stays
        // highlighted in the new one.
        myAdapter=new MyAdapter(getContext(),0,mlist);
        gridview.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.others_sure_btn:
                // The text is trimmed before the check, so input of only spaces counts as empty:
                // it shows the toast and keeps the dialog open.
                if (!TextUtils.isEmpty(othersCostDetailEt.getText().toString().trim())){
                    dBack.okLisenger("OrderDetailType", othersCostDetailEt.getText().toString().trim());
                    this.dismiss();
                }else {
                    ToastUtil.showShortToast("请输入货物类型");
                }
                break;
            // Cancel closes the dialog without calling okLisenger.
            case R.id.cancel_pop_ll:
                dismiss();
                break;
        }
    }

    /**
     * Keeps the cell's TextView in the view tag, so a recycled cell needs no second findViewById.
     */
    class ViewHolder {
        TextView tvType;
    }

    class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // A null convertView means no recycled cell is available, so a new one is inflated and
            // tagged. Otherwise the tag set here is read back.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.gridview_item_survey, null);
                holder.tvType = (TextView) view.findViewById(R.id.tv_type);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.tvType.setText(getItem(position).toString());

            // Only the cell at index mSelect gets the selected background and orange text. While
            // mSelect is -1, every cell uses the normal style.
            if (mSelect == position) {
                holder.tvType.setBackgroundResource(R.drawable.shape_chepai_sel);
                holder.tvType.setTextColor(getContext().getResources().getColor(R.color.orange_light));
            } else {
                holder.tvType.setBackgroundResource(R.drawable.shape_chepai_nor);
                holder.tvType.setTextColor(getContext().getResources().getColor(R.color.gray_666));
            }

            return view;
        }
    }
}
