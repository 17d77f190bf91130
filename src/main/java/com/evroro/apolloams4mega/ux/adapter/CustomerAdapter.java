/*
 * Lists customers in a RecyclerView, showing each row's 1-based number, code with name, address
 * and a check-in icon, and reports a tapped row's customer to the CustomerInterface. It is also
 * Filterable: the filter searches the list passed to the constructor with a case- and
 * accent-insensitive substring match on name or code, then makes the matches the displayed list.
 * list and mStringFilterList begin as the same object, so addCust and clear also change the search
 * base until a non-empty search replaces list with a new ArrayList.
 */
package com.evroro.apolloams4mega.ux.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.entities.Customer;
import com.evroro.apolloams4mega.interfaces.CustomerInterface;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import timber.log.Timber;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.ViewHolder> implements Filterable {
    /**
     * The list currently displayed. publishResults replaces it with whatever list the filter
     * returns.
     */
    private List<Customer> list = new ArrayList<>();
    /**
     * Every onCreateViewHolder call overwrites it.
     */
    public Context context;
    private LayoutInflater layoutInflater;
    private Fragment fragment;
    private CustomerInterface customerInterface;
    /**
     * Rebuilt as a new list on every non-empty search.
     */
    private List<Customer> searchlist = new ArrayList<>();
    /**
     * The full list the filter searches. The constructor sets it to the same object as list.
     */
    private List<Customer> mStringFilterList = new ArrayList<>();
    public ValueFilter valueFilter;

    public CustomerAdapter(Context context, List<Customer> list, CustomerInterface ci) {
        this.context = context;
        this.list = list;
        this.mStringFilterList = list;
        this.customerInterface = ci;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Created once from the first parent's context and reused for every later row.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }

        final View view = layoutInflater.inflate(R.layout.item_cus_project, parent, false);

        return new ViewHolder(view, customerInterface);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Customer customer = getCustomer(position);
        holder.bindContent(customer);
        // Code and name go on two separate lines of one TextView.
        holder.txt_name_cus.setText(customer.getCode() + "\n" + customer.getCustName());
        // Adds 1 so rows are numbered from 1, not from 0.
        holder.txtStt.setText(String.valueOf(position + 1));
        holder.txtAddress.setText(customer.getAddr1());
        // Three cases: null unSuccess shows the plain check icon, "true" in any letter case shows
        // the cancel icon, and any other value shows the done icon.
        if (customer.getUnSuccess() != null) {
            if (customer.getUnSuccess().equalsIgnoreCase("true")) {
                holder.imgCheckin.setImageResource(R.drawable.ms_ic_check_cancel);
            } else {
                holder.imgCheckin.setImageResource(R.drawable.ms_ic_check_done);
            }
        } else {
            holder.imgCheckin.setImageResource(R.drawable.ms_ic_check);
        }


    }


    private Customer getCustomer(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends to the displayed list and redraws. Null or empty input only logs an error and
     * changes nothing.
     */
    public void addCust(List<Customer> getlist) {
        if (getlist != null && !getlist.isEmpty()) {
            list.addAll(getlist);
            notifyDataSetChanged();
        } else {
            Timber.e("Adding empty banner list.");
        }
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to notify the adapter before the view
     * reflects the empty list.
     */
    public void clear() {
        list.clear();
    }

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private Customer customer;
        private TextView txt_name_cus, txtStt, txtAddress;
        private ImageView imgCheckin;

        public ViewHolder(View itemView, final CustomerInterface customerInterface) {
            super(itemView);
            txt_name_cus = itemView.findViewById(R.id.txt_name);
            txtStt = itemView.findViewById(R.id.txt_stt);
            txtAddress = itemView.findViewById(R.id.txt_address);
            imgCheckin = itemView.findViewById(R.id.img_check_in);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the customer most recently given to bindContent, so the click always
                    // matches the row's current data.
                    customerInterface.onCustomerSelected(customer);
                }
            });
        }

        public void bindContent(Customer customer) {

            this.customer = customer;
        }
    }


    @Override
    public Filter getFilter() {
        // Built on first request, and the same filter is reused after that.
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }


    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query returns the whole base list, which restores the full display
            // after a search.
            if (constraint != null && constraint.length() > 0) {
                searchlist = new ArrayList<>();

                for (int i = 0; i < mStringFilterList.size(); i++) {
                    // Both sides are upper-cased and stripped of accents first. For example, query
                    // "cafe" becomes "CAFE", name "Café Nord" becomes "CAFE NORD", and the name
                    // matches.
                    if (unAccent(mStringFilterList.get(i).getCustName().toUpperCase()).contains(unAccent(constraint.toString().toUpperCase())) || unAccent(mStringFilterList.get(i).getCode().toUpperCase()).contains(unAccent(constraint.toString().toUpperCase()))) {

                        searchlist.add(mStringFilterList.get(i));
                    }
                }

                results.count = searchlist.size();
                results.values = searchlist;
            } else {
                results.count = mStringFilterList.size();
                results.values = mStringFilterList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The Filter framework runs performFiltering on a worker thread and this method on the
            // UI thread. The returned list object becomes the displayed list, so later addCust or
            // clear calls act on it.
            list = (ArrayList<Customer>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex then
     * deletes every run of those marks, so "É" becomes "E".
     */
    public static String unAccent(String s) {
        String temp = Normalizer.normalize(s, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(temp).replaceAll("");
    }

}
