/*
 * Shows products in a RecyclerView, each row with a name and a quantity. Binding a row reads the
 * saved session settings and queries the shared ResultFragment.database for the product's
 * stock-count row. The first result row then decides the quantity text and the click listener. A
 * synced row shows its stored count and takes no clicks. Otherwise a GlobaDataHolder shopping-list
 * entry for the product supplies the count, falling back to the stored count or to 0, and a click
 * passes the product and that count to the ProductInterface.
 */
package com.evroro.apolloams4mega.ux.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evroro.apolloams4mega.GlobaDataHolder;
import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.SettingsMy;
import com.evroro.apolloams4mega.entities.DataCheck;
import com.evroro.apolloams4mega.entities.Products;
import com.evroro.apolloams4mega.interfaces.ProductInterface;
import com.evroro.apolloams4mega.ux.fragment.ResultFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProductRecycleviewAdapter extends RecyclerView.Adapter<ProductRecycleviewAdapter.ViewHolder> {

    /**
     * The backing rows are the list the caller passed in, kept as given rather than copied;
     * addProduct and clear change it in place, and getItemCount reads its size.
     */
    private List<Products> list;
    public Context context;
    private ProductInterface productInterface;
    private Fragment fragment;
    private LayoutInflater layoutInflater;
    private List<DataCheck> listValue;
    /**
     * Static, so one set is shared by every instance of this adapter; checkSync overwrites five of
     * them from the saved settings on each bind, so they hold the last bound row's values, and
     * code is not set here.
     */
    public static String cpnyCode,
            custCode,
            sessionNbr,
            projectType,
            code,
            projectCode;

    public ProductRecycleviewAdapter(Context context, List<Products> list, ProductInterface productInterface) {
        this.context = context;
        this.list = list;
        this.productInterface = productInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new parent's context replaces the one given to the constructor.
        context = parent.getContext();
        // The inflater is made from the first parent only and reused for every later row.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = layoutInflater.inflate(R.layout.item_product, parent, false);
        return new ViewHolder(itemView, productInterface);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Products products = getProduct(position);
        holder.bindContent(products);
        holder.txtProduct.setText(products.getName());
        // checkSync sets the quantity text and the click listener for this row; a synced row has
        // no listener.
        checkSync(products.getCode(), holder, products);
    }

    // Wraps a value as an SQL string literal, doubling embedded quotes.
    private static String sqlQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Looks up this product's stock-count row under the current customer, user, project, company
     * and project type, then sets the quantity text and click listener from the first result row
     * and the global shopping list.
     */
    private void checkSync(String productCode, final ViewHolder holder, final Products products) {
        boolean check = false;
        projectCode = SettingsMy.getSaveData().getProjectCode();
        custCode = SettingsMy.getSaveData().getCuscode();
        sessionNbr = SettingsMy.getSaveData().getSessionNbr();
        cpnyCode = SettingsMy.getSaveData().getCpnyCode();
        projectType = SettingsMy.getSaveData().getProjectType();
        listValue = new ArrayList<>();
        try {
            // On failure only setTransactionSuccessful is skipped; endTransaction in finally runs
            // either way, so the transaction opened here is ended whether or not the query
            // succeeds.
            ResultFragment.database.beginTransactionNonExclusive();
            // Each value goes through sqlQuote before filling the CheckSyncOutletCountStock format
            // string, so a code such as ab'c is sent as 'ab''c' and stays one literal.
            Cursor cursor = ResultFragment.database.rawQuery(String.format(context.getString(R.string.CheckSyncOutletCountStock),
                    sqlQuote(custCode), sqlQuote(SettingsMy.getActiveUser().getUserCode()), sqlQuote(projectCode), sqlQuote(cpnyCode), sqlQuote(projectType), sqlQuote(productCode)), null);
            // Every result row is read into listValue and sets check, but only row 0 is used
            // below; with no rows check stays false and the no-record branch runs.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String IsSync = cursor.getString(cursor.getColumnIndex("IsSync"));
                String qty = cursor.getString(cursor.getColumnIndex("StockQtyPDA"));
                listValue.add(new DataCheck(IsSync, qty));
                check = true;
            }
            ResultFragment.database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            // The message is shown as a toast, and binding goes on with whatever rows were read
            // before the failure.
            Toast.makeText(context, ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            ResultFragment.database.endTransaction();
        }

        if (check) {
            // IsSync is compared ignoring case, so true, TRUE and True all count as synced.
            if (listValue.get(0).getSync().equalsIgnoreCase("true")) {
                holder.txtNumberReal.setText(listValue.get(0).getValue());
                // A synced count is not changed, so a recycled row drops the listener of the
                // product it showed before.
                holder.itemView.setOnClickListener(null);
            } else {
                holder.txtNumberReal.setText(listValue.get(0).getValue());
                // Stored quantity of this row; listValue is replaced on every bind
                final String storedQty = listValue.get(0).getValue();
                // storedQty is parsed with Integer.parseInt only when the row is clicked, not at
                // bind time.
                if (GlobaDataHolder.getGlobaDataHolder().getShoppingList().size() > 0) {
                    // Entries before this product's own set the stored quantity; its own entry
                    // sets its counted quantity and ends the search.
                    for (Products products1 : GlobaDataHolder.getGlobaDataHolder().getShoppingList()) {
                        // Example: shopping list A, B, C and product D: each entry sets a listener
                        // passing storedQty, the last one stays, and the text keeps the stored
                        // count; for product B, A's listener is replaced by B's and C is never
                        // reached.
                        if (products1.getCode().equalsIgnoreCase(products.getCode())) {
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    productInterface.onProductSelected(products, products1.getQtyReal());
                                }
                            });
                            holder.txtNumberReal.setText(String.valueOf(products1.getQtyReal()));
                            break;
                        } else {
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    productInterface.onProductSelected(products, Integer.parseInt(storedQty));
                                }
                            });
                        }
                    }
                } else {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            productInterface.onProductSelected(products, Integer.parseInt(storedQty));
                        }
                    });
                }

            }
        } else {
            // No stock row: the text is blanked, and only a shopping-list entry for this product
            // fills it.
            holder.txtNumberReal.setText("");
            if (GlobaDataHolder.getGlobaDataHolder().getShoppingList().size() > 0) {
                for (Products products1 : GlobaDataHolder.getGlobaDataHolder().getShoppingList()) {
                    // Same search as above with 0 in place of the stored count: a match shows and
                    // passes its qtyReal, otherwise the listener from the last entry passes 0.
                    if (products1.getCode().equalsIgnoreCase(products.getCode())) {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                productInterface.onProductSelected(products, products1.getQtyReal());
                            }
                        });
                        holder.txtNumberReal.setText(String.valueOf(products1.getQtyReal()));
                        break;
                    } else {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                productInterface.onProductSelected(products, 0);
                            }
                        });
                    }
                }
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        productInterface.onProductSelected(products, 0);
                    }
                });
            }
        }
    }

    private Products getProduct(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A null or empty list only logs an error; otherwise the rows are appended and
     * notifyDataSetChanged rebinds every visible row, which reruns the database lookup for each.
     */
    public void addProduct(List<Products> getlist) {
        if (getlist == null || getlist.isEmpty()) {
            Timber.e("Adding empty banner list.");
        } else {
            list.addAll(getlist);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike addProduct this calls no notify method, so the rows on screen change only after a
     * later notify.
     */
    public void clear() {
        list.clear();
    }


    /**
     * True for a null list as well as an empty one.
     */
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    /**
     * Holds the row's text views, looked up once per inflated row; the adapter sets txtProduct and
     * txtNumberReal on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtProduct, txtStandard, txtNumberReal;
        private Products products;

        public ViewHolder(View itemView, final ProductInterface productInterface) {
            super(itemView);
            txtProduct = itemView.findViewById(R.id.txt_product);
            txtStandard = itemView.findViewById(R.id.txt_standard);
            txtNumberReal = itemView.findViewById(R.id.txt_number_real);
        }

        public void bindContent(Products products) {
            this.products = products;
        }
    }
}
