/*
 * Lists customers in a RecyclerView, filters them by a search string and gives each row its
 * actions. customerList is the list on screen and is changed in place by filtering and deletion,
 * while customerListfull is a copy taken at construction that the filter searches and deletion
 * keeps in step. Tapping the name opens a WhatsApp chat, the edit button opens AddCustomer, the
 * row body EditCustomerlist and the view button ViewCustomer, each keyed by the customer's id in
 * the "customerid" extra. The delete button removes the customer and their prescriptions through
 * DBHelper after a confirmation dialog.
 */
package com.jalrinor.optosoft_co_free_app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrinor.optosoft_co_free_app.R;
import com.jalrinor.optosoft_co_free_app.Utility.DBHelper;
import com.jalrinor.optosoft_co_free_app.activity.AddCustomer;
import com.jalrinor.optosoft_co_free_app.activity.EditCustomerlist;
import com.jalrinor.optosoft_co_free_app.activity.ViewCustomer;
import com.jalrinor.optosoft_co_free_app.model.Customer;

import java.util.ArrayList;
import java.util.List;

public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.MyViewHolder> {

    public static int num = 1;
    Context context;
    List<Customer> customerList,customerListfull;
    int pos;
    DBHelper dbHelper;

    public CustomerListAdapter(Context context, List<Customer> customerList) {
        this.context = context;
        this.customerList = customerList;
        // A copy of all customers at construction; customers added to the source list later are
        // not in it, so the filter cannot find them.
        customerListfull = new ArrayList<Customer>(customerList);
    }

    @Override
    public CustomerListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.sublayout_for_customerlist,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // dbHelper is a field replaced on each bind, and the delete handler uses whichever
        // instance is current when Yes is tapped.
        dbHelper = new DBHelper(context);
        pos = position;

        String name = customerList.get(position).getFname()+"  "+customerList.get(position).getLname();
        holder.tvName.setText(name);
        holder.tvMobile.setText(customerList.get(position).getPhone());
        holder.tvemail.setText(customerList.get(position).getEmail());
        holder.colorview.setBackgroundColor(Color.parseColor("#2BABE4"));

        // The chat link puts "+91" in front of the stored phone: a phone of 12345 gives
        // phone=+9112345.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contact = "+91" + customerList.get(position).getPhone();
                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets the chat start from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Limiting the intent to the WhatsApp package makes startActivity throw when
                    // that app is absent, which lands in the catch and shows the toast.
                    intent.setPackage("com.whatsapp");
                    intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + contact));
                    context.startActivity(intent);

                } catch (Exception e) {
                    Toast.makeText(context,"Please Download Whatsapp Business Or Whatsapp to use this feature",Toast.LENGTH_LONG).show();
                }
            }
        });

        // The edit button opens AddCustomer with the addcustomer flag and this customer's id.
        holder.ibedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddCustomer.class);
                intent.putExtra("addcustomer", true);
                intent.putExtra("customerid", customerList.get(position).getId());
                context.startActivity(intent);
            }
        });


        holder.ibdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do you want to remove this customer ?")
                        .setTitle("Customer List")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The customer is deleted first and their prescriptions next,
                                // whatever the customer delete returned; the row leaves the list
                                // only when at least one customer row was deleted.
                                Integer del_res = dbHelper.deleteDataCustomer(customerList.get(position).id);
                                dbHelper.deleteDataPrescription(customerList.get(position).id);
                                if(del_res>0){
                                    removeItem(position);
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Tapping the row body opens EditCustomerlist with the same extras as the edit button.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditCustomerlist.class);
                intent.putExtra("addcustomer", true);
                intent.putExtra("customerid", customerList.get(position).getId());
                context.startActivity(intent);
            }
        });

        holder.ibview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewCustomer reads this id with getInt and a default of 0.
                Intent intent = new Intent(context,ViewCustomer.class);
                intent.putExtra("customerid",customerList.get(position).getId());
                context.startActivity(intent);
            }
        });

    }

    /**
     * The customer is looked up by pos and removed from customerListfull before the index removal,
     * because removing from customerList first would shift pos onto the next customer.
     */
    private void removeItem(int pos) {
        customerListfull.remove(customerList.get(pos));
        customerList.remove(pos);
        notifyItemRemoved(pos);
        // rebind the following rows so their click listeners get the shifted positions
        notifyItemRangeChanged(pos, customerList.size() - pos);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        if (customerList != null) {
            return customerList.size();
        } else {
            return 0;
        }
    }

    public Filter getFilter() {
        return  ResCustomerListFilter;
    }

    private Filter ResCustomerListFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<Customer> filteredList = new ArrayList<>();


            // An empty or null query restores every customer from customerListfull.
            if (charSequence == null || charSequence.length() == 0) {

                filteredList.addAll(customerListfull);

            } else {
                // The query is lowercased and trimmed once; a customer matches when first name,
                // phone, last name or email contains it, so " Ann " becomes "ann" and matches a
                // last name "Hanna".
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (Customer item : customerListfull) {
                    if (item.getFname().toLowerCase().contains(filterPattern) || item.getPhone().toLowerCase().contains(filterPattern) || item.getLname().toLowerCase().contains(filterPattern) || item.getEmail().toLowerCase().contains(filterPattern)) {

                        filteredList.add(item);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Replaces the displayed list's contents in place, which also changes the list passed
            // to the constructor, then redraws every row.
            if (filterResults.values != null) {
                customerList.clear();
                customerList.addAll((List) filterResults.values);
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Holds the row views found once when the row is created, so each bind reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvName,tvMobile,tvemail;
        ImageButton ibedit,ibdelete,ibview;
        LinearLayout linearLayout;
        View colorview;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvCustomerName);
            tvMobile = itemView.findViewById(R.id.tvCustomerMobile);
            tvemail = itemView.findViewById(R.id.tvCustomerEmail);
            // ibedit is bound to the view with id ib_cart_remove, whose click opens AddCustomer.
            ibedit = itemView.findViewById(R.id.ib_cart_remove);
            ibdelete = itemView.findViewById(R.id.ib_cart_delete);
            ibview = itemView.findViewById(R.id.ib_cart_view);
            linearLayout = itemView.findViewById(R.id.linear);
            colorview = itemView.findViewById(R.id.viewcolor);


        }
    }
}
