/*
 * Lists past orders with the order number, total, date and status text. A details button passes
 * the whole order to OrderDetailActivity as a Serializable extra. A track button is shown only for
 * orders whose status id equals 6. Tracking uses no intent extras: it writes the order id and
 * delivery coordinates into static AppConfig fields and then starts TrackOrder. The date is cut at
 * the first 'T', so an order date with no 'T' makes substring throw during bind.
 */
package com.brarenia.ThawaBridge.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.activities.OrderDetailActivity;
import com.brarenia.ThawaBridge.activities.TrackOrder;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.models.orders.OrderList;

import java.io.Serializable;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryViewHolder> {
    Context context;
    /**
     * Holds the wrapper, not the list; each access calls getOrders again, so the list it returns
     * is what the adapter shows.
     */
    OrderList orders;
    public OrderHistoryAdapter(Context context, OrderList orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.getOrders().size();
    }

    @Override
    public OrderHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(OrderHistoryViewHolder viewHolder, int position) {
        bindItem(viewHolder,position);
    }

    class OrderHistoryViewHolder extends RecyclerView.ViewHolder{

        TextView orderNo;
        TextView price;
        TextView orderDate;
        TextView orderStatus;
        Button detailButton;
        Button trackButton;
        public OrderHistoryViewHolder(View itemView){
            super(itemView);
            orderNo = (TextView)itemView.findViewById(R.id.order_no);
            price = (TextView)itemView.findViewById(R.id.price);
            orderDate = (TextView)itemView.findViewById(R.id.order_date);
            orderStatus = (TextView)itemView.findViewById(R.id.order_status);
            detailButton = (Button) itemView.findViewById(R.id.detail_order_button);
            trackButton = (Button) itemView.findViewById(R.id.track_order_button);
        }
    }

    public void bindItem( OrderHistoryViewHolder holder, final int position){

        // Shows the daily order id after a fixed "Order No: " prefix, not the order's own id,
        // which tracking uses.
        holder.orderNo.setText("Order No: "+orders.getOrders().get(position).getDailyOrderId().toString());
        holder.price.setText(orders.getOrders().get(position).getTotal().toString()+" "+ AppConfig.currency);
        // keep only the date part, before the 'T' time separator
        holder.orderDate.setText(orders.getOrders().get(position).getOrderDate().substring(0,orders.getOrders().get(position).getOrderDate().indexOf('T')));
        holder.orderStatus.setText(orders.getOrders().get(position).getStatus());


        // The button is hidden first because a recycled holder may come from a status-6 row, which
        // would otherwise leave it visible.
        holder.trackButton.setVisibility(Button.GONE);
        // A listener is attached only when the button is shown. A hidden button on a reused holder
        // keeps its earlier listener but cannot be tapped.
        if(orders.getOrders().get(position).getStatusId()==6){
            holder.trackButton.setVisibility(Button.VISIBLE);
            holder.trackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // TrackOrder reads its input from static AppConfig fields, so they are filled
                    // before it starts: the order id and the delivery point, parsed as doubles. A
                    // non-numeric coordinate throws on tap.
                    AppConfig.trackedOrderId = orders.getOrders().get(position).getId().toString();

                    AppConfig.deliveryLatitude = Double.parseDouble(orders.getOrders().get(position).getDeliveryDetails().getLatitude());
                    AppConfig.deliveryLongitude = Double.parseDouble(orders.getOrders().get(position).getDeliveryDetails().getLongitude());

                    // TrackOrder starts with no extras, so the static fields set above must be
                    // written before this call.
                    context.startActivity(new Intent(context, TrackOrder.class));
                }
            });
        }

        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is cast to Serializable for the extra, so the cast throws
                // ClassCastException if it does not implement that interface.
                context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("orderData",(Serializable) orders.getOrders().get(position)));
            }
        });

    }


    public OrderHistoryViewHolder createHolder(ViewGroup parent, int viewType){
        // Inflates with the adapter's stored context rather than the parent's, with attachToRoot
        // false.
        return new OrderHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.history_single_item,parent,false));
    }

}
