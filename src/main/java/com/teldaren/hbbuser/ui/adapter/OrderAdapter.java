/*
 * Binds a list of Order records to RecyclerView rows. Each row shows a payment label, a status
 * label and colour, an optional appointment line, an animated progress image, the creation time,
 * the order number and a nested list of pathway stops. onCreateViewHolder inflates layout_order
 * into a CellViewHolder that caches its child views. onBindViewHolder reads the order's status,
 * trade type, secondary type and order type, then hands the status views to one of six helpers
 * chosen by order type group (1–11, 13, 14) and by secondary type (1 immediate, 2 appointment).
 * The detail listener is read at bind time, so it has to be set before rows bind.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.Order;
import com.teldaren.hbbuser.utils.LogUtil;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "OrderAdapter";
    /**
     * Used to resolve colour resources in the status helpers and passed to each nested pathway
     * adapter.
     */
    private Context context;
    /**
     * Held by reference as passed in, so getItemCount and onBindViewHolder see the caller's later
     * changes to this list.
     */
    private List<Order> datas;
    /**
     * Read during each bind; a row gets a click handler only if this is non-null when the row
     * binds.
     */
    DetailClickListener detailClickListener;
    /**
     * Stored by setOnPayClickListener; onBindViewHolder does not read it.
     */
    PayClickListener payClickListener;

    /**
     * Keeps both arguments as given; neither is checked for null, and a null list fails at the
     * first getItemCount call.
     */
    public OrderAdapter(Context context, List<Order> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnDetailClickListener(DetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    public void setOnPayClickListener(PayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same layout and holder type, so the adapter has a single row
        // kind.
        View view = View.inflate(parent.getContext(), R.layout.layout_order, null);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns a CellViewHolder for every viewType.
        CellViewHolder cellHolder = (CellViewHolder) holder;
        Order order = datas.get(position);

        // The animation-list background is set and started on every bind, even when the status
        // check further down hides the image; visibility alone decides whether it is seen.
        cellHolder.image.setBackgroundResource(R.drawable.progressanimlist);
        AnimationDrawable animation = (AnimationDrawable) cellHolder.image.getBackground();
        animation.start();
        //订单类型：1-11 汽车，13 代驾，14 小时工
        int secondary_type, status, trade_type;
        // The secondary type picks the helper branch further down: 1 means an immediate order, 2
        // an appointment order, and any other value runs neither branch.
        secondary_type = order.getSecondary_type();
        LogUtil.e(TAG, "secondary_type=" + secondary_type);
        status = order.getStatus();
        trade_type = order.getTrade_type();
        //支付状态
        if (status == 0) {
            // Status 0 gives the unpaid label whatever the trade type; every branch of this block
            // sets the label visible, so its visibility never depends on an earlier bind.
            cellHolder.tv_order_pay.setVisibility(View.VISIBLE);
            cellHolder.tv_order_pay.setText("未支付");
        } else {
            // For trade type 5 a nonzero status does not mean paid: the delivery status decides,
            // with 0 giving the unpaid label. Example: status 3, trade type 5, delivery status 0
            // shows "未支付"; the same order with delivery status 1 shows "已支付".
            if (5 == trade_type) {
                if (order.getDelivery_status() == 0) {
                    cellHolder.tv_order_pay.setVisibility(View.VISIBLE);
                    cellHolder.tv_order_pay.setText("未支付");
                } else {
                    cellHolder.tv_order_pay.setVisibility(View.VISIBLE);
                    cellHolder.tv_order_pay.setText("已支付");
                }
            } else {
                // Any other trade type with a nonzero status counts as paid.
                cellHolder.tv_order_pay.setVisibility(View.VISIBLE);
                cellHolder.tv_order_pay.setText("已支付");
            }
        }
        // Order types outside 1–11, 13 and 14 (for example 12) match no case, so this bind does
        // not write the status text or the appointment line.
        switch (order.getOrder_type()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // The car immediate helper hides the appointment line itself, unlike the type 13
                // and 14 branches, which hide it after calling their helper.
                if (1 == secondary_type) {
                    //即时订单
                    setCarNowStatusString(cellHolder.tv_order_status, status, cellHolder.tv_order_yuyuetime);
                } else if (2 == secondary_type) {
                    //预约订单
                    String appointment_time = order.getAppointment_time();
                    // The appointment helpers only set text and colour, never visibility, so this
                    // line is what brings back a line hidden by an earlier immediate-order bind of
                    // the same holder.
                    cellHolder.tv_order_yuyuetime.setVisibility(View.VISIBLE);

                    // The car appointment helper writes the status label, its colour and the
                    // appointment line together from the status and the appointment time.
                    setCarYuYueStatusString(cellHolder.tv_order_status, status, cellHolder.tv_order_yuyuetime, appointment_time);
                }
                break;
            case 13:
                if (1 == secondary_type) {
                    //即时订单
                    setDaiJiaNowStatusString(cellHolder.tv_order_status, status);
                    // The driver immediate helper does not take the appointment line, so this
                    // branch clears and hides it after the call.
                    cellHolder.tv_order_yuyuetime.setText("");
                    cellHolder.tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                } else if (2 == secondary_type) {
                    //预约订单
                    String appointment_time = order.getAppointment_time();
                    // Same reason as the car branch: the line is made visible here because the
                    // helper never changes visibility.
                    cellHolder.tv_order_yuyuetime.setVisibility(View.VISIBLE);

                    setDaiJiaYuYueStatusString(cellHolder.tv_order_status, status, cellHolder.tv_order_yuyuetime, appointment_time);
                }
                break;
            case 14:
                if (1 == secondary_type) {
                    //即时订单
                    setHourWorkerNowStatusString(cellHolder.tv_order_status, status);
                    // As with type 13, the hourly-worker immediate helper leaves the appointment
                    // line alone, so it is cleared and hidden here.
                    cellHolder.tv_order_yuyuetime.setText("");
                    cellHolder.tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                } else if (2 == secondary_type) {
                    //预约订单
                    String appointment_time = order.getAppointment_time();
                    // Made visible before the helper, which only writes text and colour.
                    cellHolder.tv_order_yuyuetime.setVisibility(View.VISIBLE);
                    setHourWorkerYuYueStatusString(cellHolder.tv_order_status, status, cellHolder.tv_order_yuyuetime, appointment_time);
                }
                break;
        }

        // The progress image depends only on the status, not on the order or secondary type.
        // Example: status 9 shows it (car "运送中", driver "驾驶中"), while status 3 ("派单中") hides it.
        if (1 == status || 4 == status || 8 == status || 9 == status || 10 == status) {
            cellHolder.image.setVisibility(View.VISIBLE);
        } else {
            cellHolder.image.setVisibility(View.INVISIBLE);
        }

        cellHolder.tv_order_time.setText(order.getCrtime());
        // The order id is shown after a fixed "订单号:" label.
        cellHolder.tv_order_number.setText("订单号:" + order.getOrder_id());

        // The click handler is attached only when a listener exists at bind time. It reports the
        // position captured at this bind, not a position looked up at click time.
        if (detailClickListener != null) {
            cellHolder.ll_order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailClickListener.onDeilClick(position);
                }
            });
        }

        // A new pathway adapter and LinearLayoutManager are built on every bind, so each row's
        // nested list shows the current order's pathway entries in a vertical list.
        DiDianRVAdatper adatper = new DiDianRVAdatper(context, order.getPathwayList());

        cellHolder.rv_didians.setLayoutManager(new LinearLayoutManager(context));
        cellHolder.rv_didians.setAdapter(adatper);

    }

    @Override
    public int getItemCount() {
        // The size of the shared list; changes made to that list by the caller show up in the
        // RecyclerView only after the caller notifies the adapter.
        return datas.size();
    }

    /**
     * Looks up every child view once, when the row is created, so that binding reuses the cached
     * references. The fields are private but reachable from OrderAdapter because this class is
     * nested in it.
     */
    public static class CellViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_order_status;
        private ImageView image;
        private TextView tv_order_time;
        private TextView tv_order_number;
        private TextView tv_order_pay;
        private LinearLayout ll_order_detail;
        private TextView tv_order_yuyuetime;
        private RecyclerView rv_didians;

        public CellViewHolder(View view) {
            super(view);
            // Each lookup casts to the widget type that the binding code expects for that id in
            // layout_order.
            tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
            image = (ImageView) view.findViewById(R.id.image);
            tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
            tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
            tv_order_pay = (TextView) view.findViewById(R.id.tv_order_pay);
            ll_order_detail = (LinearLayout) view.findViewById(R.id.ll_order_detail);
            tv_order_yuyuetime = (TextView) view.findViewById(R.id.tv_order_yuyuetime);
            rv_didians = (RecyclerView) view.findViewById(R.id.rv_didians);
        }
    }

    /**
     * Car immediate-order status for status 0–14. Every listed case sets size 15 and a colour:
     * blue_dark for 0, gray_dark for 1–6, gray_green for 7 and order_running for 8–14. Every
     * listed case also clears and hides the appointment line. A status outside 0–14 sets empty
     * text and leaves the size, colour and appointment line as they were.
     */
    private void setCarNowStatusString(TextView textView, int status, TextView tv_order_yuyuetime) {

        // Starts empty, so a status with no case ends with a blank label when the text is written
        // after the switch.
        String statusText = "";
        switch (status) {
            case 0:
                statusText = "预订单";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            case 1:
                statusText = "审核中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            case 2:
                statusText = "未通过";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            // Statuses 3 and 4 share the "派单中" label and colour here; the image check in
            // onBindViewHolder still tells them apart, showing the image for 4 only.
            case 3:
                statusText = "派单中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            case 4:
                statusText = "派单中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            case 5:
                statusText = "用户审核";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            case 6:
                statusText = "已取消";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            // Status 7 is the only one in gray_green, between the gray_dark pre-dispatch statuses
            // and the order_running active ones.
            case 7:
                statusText = "待装货";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_green));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            case 8:
                statusText = "装货中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            case 9:
                statusText = "运送中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            case 10:
                statusText = "卸货中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            // For cars, status 11 reads "待评分" (awaiting rating) and 12–13 read "已评分", while the
            // driver and hourly-worker helpers already show "已评分" at 11.
            case 11:
                statusText = "待评分";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            case 12:
                statusText = "已评分";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            case 13:
                statusText = "已评分";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            // Status 14 exists only in the car helpers; the driver and hourly-worker helpers put
            // the cash-on-delivery label at 13.
            case 14:
                statusText = "货到付款";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("");
                tv_order_yuyuetime.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Written after the switch so that every path, default included, sets the label.
        textView.setText(statusText);
    }

    /**
     * Hourly-worker immediate-order status for status 0–13, with the same size and colour bands as
     * the car helper except that there is no status 14. It takes no appointment view; the caller
     * hides that line. Example: status 8 or 9 both give "工作中" in order_running.
     */
    private void setHourWorkerNowStatusString(TextView textView, int status) {
        String statusText = "";
        switch (status) {
            case 0:
                statusText = "预订单";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 1:
                statusText = "审核中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            case 2:
                statusText = "未通过";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            case 3:
                statusText = "派单中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            case 4:
                statusText = "派单中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            case 5:
                statusText = "用户审核";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            case 6:
                statusText = "已取消";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            // Status 7 reads "待工作" (waiting for work) in gray_green.
            case 7:
                statusText = "待工作";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_green));
                break;
            case 8:
                statusText = "工作中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            case 9:
                statusText = "工作中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            // Status 10 reads "已完成" (completed) here, where the car helper shows "卸货中" for the
            // same number.
            case 10:
                statusText = "已完成";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            case 11:
                statusText = "已评分";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            case 12:
                statusText = "已评分";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            // Cash on delivery is status 13 in this mapping, so status 14 falls to default and
            // gives an empty label.
            case 13:
                statusText = "货到付款";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            default:
                break;
        }
        // As in the car helper, the label is written once after the switch, so unknown statuses
        // end up blank.
        textView.setText(statusText);
    }

    /**
     * Designated-driver immediate-order status, mapped like the hourly-worker helper but with
     * driving labels: 7 "待驾驶", 8 and 9 "驾驶中", 10 "已完成", 13 "货到付款". There is no status 14 case.
     */
    private void setDaiJiaNowStatusString(TextView textView, int status) {
        String statusText = "";
        switch (status) {
            case 0:
                statusText = "预订单";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 1:
                statusText = "审核中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            case 2:
                statusText = "未通过";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            case 3:
                statusText = "派单中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            case 4:
                statusText = "派单中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            case 5:
                statusText = "用户审核";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            case 6:
                statusText = "已取消";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            // Status 7 uses gray_green, as in the other immediate helpers.
            case 7:
                statusText = "待驾驶";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_green));
                break;
            case 8:
                statusText = "驾驶中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            case 9:
                statusText = "驾驶中";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            // Status 10 counts as completed here, with the progress image still shown by the
            // status check in onBindViewHolder.
            case 10:
                statusText = "已完成";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            case 11:
                statusText = "已评分";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            case 12:
                statusText = "已评分";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            case 13:
                statusText = "货到付款";
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                break;
            default:
                break;
        }
        textView.setText(statusText);
    }

    /**
     * Car appointment-order status. Unlike the immediate helpers, each case writes the text
     * directly, so an unknown status leaves the label and the appointment line as an earlier bind
     * set them. The appointment line is always blue_dark. Statuses 0–2 show the bare appointment
     * time, and 3–14 add the "预约用车 " prefix: appointment time T at status 9 shows "预约用车 T".
     */
    private void setCarYuYueStatusString(TextView textView, int status, TextView tv_order_yuyuetime, String appointment_time) {

        // A null appointment time shows as an empty line for statuses 0–2, but string
        // concatenation turns it into the text "null" after the prefix in statuses 3–14.
        switch (status) {
            case 0:
                textView.setText("预订单");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText(appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 1:
                textView.setText("审核中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText(appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 2:
                textView.setText("未通过");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText(appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 3:
                textView.setText("派单中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            // From status 4 on, several statuses (4, 5, 7) use blue_dark instead of the gray_dark
            // that the immediate helper uses, so the same status can differ in colour between
            // immediate and appointment orders.
            case 4:
                textView.setText("派单中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 5:
                textView.setText("用户审核");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 6:
                textView.setText("已取消");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 7:
                textView.setText("待装货");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            // Statuses 8–14 use order_running, matching the immediate car helper.
            case 8:
                textView.setText("装货中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 9:
                textView.setText("运送中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 10:
                textView.setText("卸货中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 11:
                textView.setText("待评分");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 12:
                textView.setText("已评分");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 13:
                textView.setText("已评分");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            // Status 14 is the last case; any higher value leaves both views unchanged.
            case 14:
                textView.setText("货到付款");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用车 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            default:
                break;
        }
    }

    /**
     * Hourly-worker appointment-order status for status 0–13. Statuses 0–3 show the bare
     * appointment time, and 4–13 prefix it with "预约用工 ". Labels follow the hourly-worker immediate
     * helper, and the appointment line is always blue_dark. Status 14 and other unknown values
     * leave both views unchanged.
     */
    private void setHourWorkerYuYueStatusString(TextView textView, int status, TextView tv_order_yuyuetime, String appointment_time) {
        switch (status) {
            case 0:
                textView.setText("预订单");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText(appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 1:
                textView.setText("审核中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText(appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 2:
                textView.setText("未通过");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText(appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            // Status 3 still shows the bare time here, while the car appointment helper already
            // adds its prefix at 3.
            case 3:
                textView.setText("派单中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText(appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            // Status 4 is the first to use the prefix and the blue_dark status colour.
            case 4:
                textView.setText("派单中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText("预约用工 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 5:
                textView.setText("用户审核");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText("预约用工 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 6:
                textView.setText("已取消");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText("预约用工 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 7:
                textView.setText("待工作");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText("预约用工 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 8:
                textView.setText("工作中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用工 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 9:
                textView.setText("工作中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用工 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 10:
                textView.setText("已完成");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用工 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 11:
                textView.setText("已评分");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用工 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 12:
                textView.setText("已评分");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用工 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            // Cash on delivery sits at 13, as in the hourly-worker immediate helper.
            case 13:
                textView.setText("货到付款");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约用工 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            default:
                break;
        }
    }

    /**
     * Designated-driver appointment-order status for status 0–13. Statuses 0–3 show the bare
     * appointment time, status 4 uses the "预约中 " prefix, and 5–13 use "预约代驾 ". Driving labels
     * match the driver immediate helper. Unknown statuses leave both views unchanged.
     */
    private void setDaiJiaYuYueStatusString(TextView textView, int status, TextView tv_order_yuyuetime, String appointment_time) {

        switch (status) {
            case 0:
                textView.setText("预订单");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText(appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 1:
                textView.setText("审核中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText(appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 2:
                textView.setText("未通过");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText(appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 3:
                textView.setText("派单中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText(appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            // Status 4 is the only status with the "预约中 " prefix; for appointment time T it shows
            // "预约中 T".
            case 4:
                textView.setText("派单中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText("预约中 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            // From status 5 the prefix switches to "预约代驾 ".
            case 5:
                textView.setText("用户审核");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText("预约代驾 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 6:
                textView.setText("已取消");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
                tv_order_yuyuetime.setText("预约代驾 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 7:
                textView.setText("待驾驶");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
                tv_order_yuyuetime.setText("预约代驾 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 8:
                textView.setText("驾驶中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约代驾 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 9:
                textView.setText("驾驶中");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约代驾 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 10:
                textView.setText("已完成");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约代驾 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 11:
                textView.setText("已评分");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约代驾 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            case 12:
                textView.setText("已评分");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约代驾 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            // Status 13 is the last case; 14 and above leave both views as they were.
            case 13:
                textView.setText("货到付款");
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.order_running));
                tv_order_yuyuetime.setText("预约代驾 " + appointment_time);
                tv_order_yuyuetime.setTextColor(context.getResources().getColor(R.color.blue_dark));
                break;
            default:
                break;
        }
    }

    /**
     * Callback that the detail click handler calls with the row position captured at bind time.
     */
    public interface DetailClickListener {
        void onDeilClick(int positon);
    }

    /**
     * Callback type taking a row index; setOnPayClickListener stores an instance in
     * payClickListener.
     */
    public interface PayClickListener {
        void onPayClick(int positon);
    }

}
