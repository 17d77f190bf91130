/*
 * Shows projects in a RecyclerView, each row a name and three check boxes, Good, Mid and Bad.
 * Binding a row reads the saved session settings and queries the shared ResultFragment.database
 * for the project's stored IsSync and Value. It then clears the holder's old listeners and lock
 * and sets the boxes. A synced row shows its stored value locked. An unsynced row shows the stored
 * value or the choice held in the global project list, and gets listeners that keep at most one
 * box checked. Those listeners record each change in slot 0 of GlobaDataHolder's project list,
 * with code 1 meaning no choice.
 */
package com.evroro.apolloams4mega.ux.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evroro.apolloams4mega.GlobaDataHolder;
import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.SettingsMy;
import com.evroro.apolloams4mega.entities.DataCheck;
import com.evroro.apolloams4mega.entities.Project;
import com.evroro.apolloams4mega.interfaces.ProjectInterface;
import com.evroro.apolloams4mega.ux.fragment.ResultFragment;

import java.util.ArrayList;
import java.util.List;

public class ProjectRecycleViewAdapter extends RecyclerView.Adapter<ProjectRecycleViewAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    /**
     * The backing rows are the caller's list rather than a copy; clear empties it in place.
     */
    private List<Project> list;
    public Context context;
    private ProjectInterface inteface;
    private SQLiteDatabase database;
    /**
     * Rows from the latest query; replaced at the start of every checksync call, so it only
     * describes the row being bound.
     */
    private List<DataCheck> listValue;
    private Fragment fragment;
    /**
     * Static and shared by every instance; checksync rewrites five of them from the saved settings
     * on each bind, and code is not set here.
     */
    public static String cpnyCode,
            custCode,
            sessionNbr,
            projectType,
            code,
            projectCode;

    public ProjectRecycleViewAdapter(Context context, List<Project> list, ProjectInterface inteface) {
        this.context = context;
        this.list = list;
        this.inteface = inteface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new parent's context replaces the constructor's.
        context = parent.getContext();
        // Made from the first parent's context and reused for later rows.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = layoutInflater.inflate(R.layout.item_project, parent, false);
        return new ViewHolder(itemView, inteface);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Project project = getProject(position);
        holder.bindContent(project);
        holder.txtProject.setText(project.getName());
        checksync(project.getCode(), holder, project);
    }

    // Wraps a value as an SQL string literal, doubling embedded quotes.
    private static String sqlQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Reads this project's stored IsSync and Value through the shared ResultFragment.database
     * without a transaction, then resets the holder and sets its three boxes and, for unsynced
     * rows, their listeners.
     */
    private void checksync(String code, final ViewHolder holder, final Project project) {
        listValue = new ArrayList<>();
        projectCode = SettingsMy.getSaveData().getProjectCode();
        custCode = SettingsMy.getSaveData().getCuscode();
        sessionNbr = SettingsMy.getSaveData().getSessionNbr();
        cpnyCode = SettingsMy.getSaveData().getCpnyCode();
        projectType = SettingsMy.getSaveData().getProjectType();
        boolean check = false;
        try {
            // Six values, each quoted by sqlQuote, fill the CheckSyncOutletDisPos format string; a
            // value like ab'c is sent as 'ab''c'.
            Cursor cursor = ResultFragment.database.rawQuery(String.format(context.getString(R.string.CheckSyncOutletDisPos),
                    sqlQuote(custCode), sqlQuote(SettingsMy.getActiveUser().getUserCode()), sqlQuote(projectCode), sqlQuote(cpnyCode), sqlQuote(projectType), sqlQuote(code)), null);
            // Every row is collected and sets check, yet only row 0 decides the boxes below; no
            // rows leaves check false.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String isSync = cursor.getString(cursor.getColumnIndex("IsSync"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                listValue.add(new DataCheck(isSync, value));
                check = true;
            }
            cursor.close();
        } catch (Exception ex) {
            // The exception message is shown as a toast; binding then goes on with the rows
            // already read.
            Toast.makeText(context, ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }

        // A recycled holder still has the listeners and the locked boxes of the row it showed
        // before; they go before this row's boxes are set.
        holder.cbGood.setOnCheckedChangeListener(null);
        holder.cbMid.setOnCheckedChangeListener(null);
        holder.cbBad.setOnCheckedChangeListener(null);
        holder.cbGood.setClickable(true);
        holder.cbMid.setClickable(true);
        holder.cbBad.setClickable(true);

        if (check) {
            // A synced row is locked by making all three boxes unclickable, and it gets no
            // listener because the listeners were cleared above; so these setChecked calls change
            // no global state.
            if (listValue.get(0).getSync().equalsIgnoreCase("true")) {
                holder.cbBad.setClickable(false);
                holder.cbGood.setClickable(false);
                holder.cbMid.setClickable(false);
                // Value G checks Good and M checks Mid, ignoring case; any other value, an empty
                // one included, checks Bad.
                if (listValue.get(0).getValue().equalsIgnoreCase("G")) {
                    holder.cbGood.setChecked(true);
                    holder.cbBad.setChecked(false);
                    holder.cbMid.setChecked(false);
                } else if (listValue.get(0).getValue().equalsIgnoreCase("M")) {
                    holder.cbGood.setChecked(false);
                    holder.cbBad.setChecked(false);
                    holder.cbMid.setChecked(true);
                } else {
                    holder.cbGood.setChecked(false);
                    holder.cbBad.setChecked(true);
                    holder.cbMid.setChecked(false);
                }
            } else {
                // Unsynced with a stored row: the stored value sets the boxes first, and the
                // global project list below can override it.
                if (listValue.get(0).getValue().equalsIgnoreCase("G")) {
                    holder.cbGood.setChecked(true);
                    holder.cbBad.setChecked(false);
                    holder.cbMid.setChecked(false);
                } else if (listValue.get(0).getValue().equalsIgnoreCase("M")) {
                    holder.cbGood.setChecked(false);
                    holder.cbBad.setChecked(false);
                    holder.cbMid.setChecked(true);
                } else {
                    holder.cbGood.setChecked(false);
                    holder.cbBad.setChecked(true);
                    holder.cbMid.setChecked(false);
                }
                // get(0) needs the global project list to hold at least one entry. A slot 0 code
                // other than empty or 1 means a choice is recorded; an empty code takes neither
                // branch, so the stored value stays shown.
                if (!(GlobaDataHolder.getGlobaDataHolder().getProjectList().get(0).getCode().equalsIgnoreCase("") || GlobaDataHolder.getGlobaDataHolder().getProjectList().get(0).getCode().equalsIgnoreCase("1"))) {
                    // Every entry with this project's code is applied in turn, so the last match
                    // wins. Example: the list holds P2 with choice M and P2's stored value is G,
                    // so the row shows Mid; binding P3 finds no match and keeps its stored value.
                    for (Project project1 : GlobaDataHolder.getGlobaDataHolder().getProjectList()) {
                        if (project1.getCode().equalsIgnoreCase(project.getCode())) {
                            if (project1.getChoose().equalsIgnoreCase("G")) {
                                holder.cbGood.setChecked(true);
                                holder.cbBad.setChecked(false);
                                holder.cbMid.setChecked(false);
                            } else if (project1.getChoose().equalsIgnoreCase("M")) {
                                holder.cbGood.setChecked(false);
                                holder.cbBad.setChecked(false);
                                holder.cbMid.setChecked(true);
                            } else {
                                holder.cbGood.setChecked(false);
                                holder.cbBad.setChecked(true);
                                holder.cbMid.setChecked(false);
                            }
                        }
                    }
                } else if (GlobaDataHolder.getGlobaDataHolder().getProjectList().get(0).getCode().equalsIgnoreCase("1")) {
                    holder.cbGood.setChecked(false);
                    holder.cbBad.setChecked(false);
                    holder.cbMid.setChecked(false);
                }

                // The listeners go on only after the boxes are set, so the setChecked calls above
                // do not trigger them.
                holder.cbGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            // setChecked on the other boxes fires their own listeners too. A box
                            // unchecked that way, while another box is checked, leaves slot 0 alone.
                            holder.cbGood.setChecked(true);
                            holder.cbBad.setChecked(false);
                            holder.cbMid.setChecked(false);
                            // remove(0) then add(0, ...) overwrites slot 0 alone, so the list
                            // holds one recorded choice: the latest box checked in any row, with
                            // that row's code, name and letter.
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project(project.getCode(), project.getName(), "G"));
                        } else if (!holder.cbMid.isChecked() && !holder.cbBad.isChecked()) {
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project("1", "", ""));
                            holder.cbGood.setChecked(false);
                            holder.cbBad.setChecked(false);
                            holder.cbMid.setChecked(false);
                        }
                    }
                });

                // Trace: Good is checked and the user checks Mid. This runs with b true.
                // Unchecking Good fires Good's listener with b false, but Mid is already checked,
                // so slot 0 is kept. cbBad was already unchecked, so setting it false fires
                // nothing. Then slot 0 becomes this project with M.
                holder.cbMid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            holder.cbGood.setChecked(false);
                            holder.cbBad.setChecked(false);
                            holder.cbMid.setChecked(true);
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project(project.getCode(), project.getName(), "M"));
                        } else if (!holder.cbGood.isChecked() && !holder.cbBad.isChecked()) {
                            holder.cbGood.setChecked(false);
                            holder.cbBad.setChecked(false);
                            holder.cbMid.setChecked(false);
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project("1", "", ""));
                        }
                    }
                });

                // Stores B; the bind logic maps any choice other than G or M to the Bad box, so B
                // shows as Bad.
                holder.cbBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            holder.cbGood.setChecked(false);
                            holder.cbBad.setChecked(true);
                            holder.cbMid.setChecked(false);
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project(project.getCode(), project.getName(), "B"));
                        } else if (!holder.cbGood.isChecked() && !holder.cbMid.isChecked()) {
                            holder.cbGood.setChecked(false);
                            holder.cbBad.setChecked(false);
                            holder.cbMid.setChecked(false);
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                            GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project("1", "", ""));
                        }
                    }
                });
            }
        } else {

            // No stored row: a slot 0 code of empty or 1 clears all boxes; otherwise matching
            // entries set them, with the last match winning as in the branch above.
            if (GlobaDataHolder.getGlobaDataHolder().getProjectList().get(0).getCode().equalsIgnoreCase("") || GlobaDataHolder.getGlobaDataHolder().getProjectList().get(0).getCode().equalsIgnoreCase("1")) {
                holder.cbGood.setChecked(false);
                holder.cbBad.setChecked(false);
                holder.cbMid.setChecked(false);
            } else {
                for (Project project1 : GlobaDataHolder.getGlobaDataHolder().getProjectList()) {
                    if (project1.getCode().equalsIgnoreCase(project.getCode())) {
                        if (project1.getChoose().equalsIgnoreCase("G")) {
                            holder.cbGood.setChecked(true);
                            holder.cbBad.setChecked(false);
                            holder.cbMid.setChecked(false);
                        } else if (project1.getChoose().equalsIgnoreCase("M")) {
                            holder.cbGood.setChecked(false);
                            holder.cbBad.setChecked(false);
                            holder.cbMid.setChecked(true);
                        } else {
                            holder.cbGood.setChecked(false);
                            holder.cbBad.setChecked(true);
                            holder.cbMid.setChecked(false);
                        }
                    }
                }
            }

            // Same three listeners as for an unsynced stored row: checking a box unchecks the
            // other two and writes its letter into slot 0, and unchecking the only checked box
            // writes the code 1 entry.
            holder.cbGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        holder.cbGood.setChecked(true);
                        holder.cbBad.setChecked(false);
                        holder.cbMid.setChecked(false);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project(project.getCode(), project.getName(), "G"));

                    } else if (!holder.cbMid.isChecked() && !holder.cbBad.isChecked()) {
                        holder.cbGood.setChecked(false);
                        holder.cbBad.setChecked(false);
                        holder.cbMid.setChecked(false);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project("1", "", ""));
                    }
                }
            });

            holder.cbMid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        holder.cbGood.setChecked(false);
                        holder.cbBad.setChecked(false);
                        holder.cbMid.setChecked(true);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project(project.getCode(), project.getName(), "M"));
                    } else if (!holder.cbGood.isChecked() && !holder.cbBad.isChecked()) {
                        holder.cbGood.setChecked(false);
                        holder.cbBad.setChecked(false);
                        holder.cbMid.setChecked(false);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project("1", "", ""));
                    }
                }
            });

            // Bad counterpart writing B; its else branch acts only when Good and Mid are both
            // unchecked.
            holder.cbBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        holder.cbGood.setChecked(false);
                        holder.cbBad.setChecked(true);
                        holder.cbMid.setChecked(false);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project(project.getCode(), project.getName(), "B"));
                    } else if (!holder.cbGood.isChecked() && !holder.cbMid.isChecked()) {
                        holder.cbGood.setChecked(false);
                        holder.cbBad.setChecked(false);
                        holder.cbMid.setChecked(false);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(0);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project("1", "", ""));
                    }
                }
            });
        }
    }

    private Project getProject(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Empties the backing list without notifying the RecyclerView, so the shown rows change only
     * after a later notify.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Holds the row's name view and three boxes, looked up by id once per inflated row and
     * reconfigured on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtProject;
        private CheckBox cbGood, cbMid, cbBad;
        private Project project;

        public ViewHolder(View itemView, final ProjectInterface inteface) {
            super(itemView);

            txtProject = itemView.findViewById(R.id.txt_project);
            cbBad = itemView.findViewById(R.id.cb_bad);
            cbMid = itemView.findViewById(R.id.cb_mid);
            cbGood = itemView.findViewById(R.id.cb_good);
        }

        public void bindContent(Project project) {
            this.project = project;
        }
    }

    /**
     * True for a null list as well as an empty one.
     */
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }
}
