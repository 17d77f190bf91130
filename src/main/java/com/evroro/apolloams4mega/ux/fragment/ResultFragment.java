/*
 * Runs the final audit screen for one customer visit: three tabs show display positions, a yes/no
 * planogram choice and products with entered counts, and the Next button saves them to local
 * SQLite tables and ends the visit. Scores and counts live in two shared lists on GlobaDataHolder:
 * the project list, with display positions and the planogram entry in slot 1, and the shopping
 * list of counted products. On Next, the IsSync state of stored rows picks one of three outcomes:
 * nothing to save, an update chain (updateOuletDisPos, updateOuletCountStock) or an insert chain
 * (insertOuletDisPos, insertOuletCountStock); each step calls the next only when every row of its
 * batch was written. Both chains end in insertCheckout and insert, which store a location row,
 * clear the saved session and both shared lists, and return home. onCreateView must load the
 * static session keys and open the database before any query runs.
 */
package com.evroro.apolloams4mega.ux.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evroro.apolloams4mega.GlobaDataHolder;
import com.evroro.apolloams4mega.MainActivity;
import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.SettingsMy;
import com.evroro.apolloams4mega.api.GoogleService;
import com.evroro.apolloams4mega.database.Database;
import com.evroro.apolloams4mega.entities.DataCheck;
import com.evroro.apolloams4mega.entities.Products;
import com.evroro.apolloams4mega.entities.Project;
import com.evroro.apolloams4mega.entities.SaveData;
import com.evroro.apolloams4mega.interfaces.DataStepManager;
import com.evroro.apolloams4mega.interfaces.ProductInterface;
import com.evroro.apolloams4mega.interfaces.ProjectInterface;
import com.evroro.apolloams4mega.ultils.MsgUtils;
import com.evroro.apolloams4mega.ultils.RecyclerMarginDecorator1;
import com.evroro.apolloams4mega.ultils.Utils;
import com.evroro.apolloams4mega.ux.adapter.ProductRecycleviewAdapter;
import com.evroro.apolloams4mega.ux.adapter.ProjectRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ResultFragment extends Fragment {

    private Button btnNext;
    private List<String> listValue;
    private List<String> listValue1;
    /**
     * Values of stored PLANOGRAM rows, refilled by checkSync; only the first one is read, and only
     * when those rows are synced.
     */
    private List<String> listValue2;
    private List<DataCheck> listValueProduct;
    /**
     * Products loaded by getProduct and handed to the product adapter; getProduct clears and
     * refills it in place.
     */
    private List<Products> listProduct;
    /**
     * Display positions loaded by getProject for the first tab, cleared and refilled in place on
     * each load.
     */
    private List<Project> listProject;
    /**
     * Planogram yes and no boxes; each listener unchecks the other box when its own box is
     * checked.
     */
    private CheckBox cbYes, cbNo;
    private ProjectRecycleViewAdapter projectRecycleViewAdapter;
    private ProductRecycleviewAdapter productRecycleviewAdapter;
    private RecyclerView recycleviewProduct, recycleviewItem;
    /**
     * Static, so the handle opened in initData is shared with any other instance; every query here
     * goes through it, so it must be set before getOulet runs.
     */
    public static SQLiteDatabase database;
    private String planogram = "";
    /**
     * Session keys copied from the saved data in onCreateView; they fill every query's format
     * arguments, every WHERE clause and every row written here. Being static, they outlive this
     * instance and are overwritten by the next one created.
     */
    public static String code, custCode, name, projectCode, projectType, cpnyCode, sessionNbr;
    private TextView txt_standard_qty;

    private TextView txtRealQty;
    /**
     * Sum of getQtyReal over the shopping list, recomputed from zero by checkSyncProduct and after
     * each quantity dialog, then shown in txtRealQty.
     */
    private  int totalRealQty = 0;
    /**
     * Sum of every product's StkQtyMin, recomputed in getProduct; it is a double because each
     * minimum is parsed with Double.parseDouble.
     */
    private double totalStandard = 0;

    public DataStepManager dataStepManager;
    /**
     * Display-position rows already stored for this visit, filled by getOulet and copied into the
     * project list when there are at least two.
     */
    private List<Project> list1;
    /**
     * Scratch list of scored project entries, used to count them before deciding whether to save.
     */
    private List<Project> newProject;

    /**
     * Last position read in insertCheckout when the location service reports one available.
     */
    public double lat, lng,accuracy;
    public boolean isget = false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Attaches an empty argument Bundle; the fragment reads its session from SettingsMy instead of
     * from arguments.
     */
    public static ResultFragment newInstance() {
        ResultFragment frag = new ResultFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    // Quotes and escapes a value as an SQL string literal
    private static String sqlQuote(Object value) {
        // String.valueOf turns null into the text null, so a null key becomes the literal 'null';
        // an embedded quote is doubled, so a'b becomes 'a''b'. Every session key and code placed
        // into a query here goes through this.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the host calls onPrepareOptionsMenu below for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, null, false);

        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Audit");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.GONE);
        ((MainActivity) getActivity()).view.setVisibility(View.VISIBLE);

        // The keys come from the saved session, so they are in place before initData and getOulet
        // query with them.
        projectCode = SettingsMy.getSaveData().getProjectCode();
        custCode = SettingsMy.getSaveData().getCuscode();
        sessionNbr = SettingsMy.getSaveData().getSessionNbr();
        cpnyCode = SettingsMy.getSaveData().getCpnyCode();
        projectType = SettingsMy.getSaveData().getProjectType();
        name = SettingsMy.getSaveData().getName();
        ((MainActivity) getActivity()).txtNameCust.setText(custCode + " : " + name);

        // Writes the same keys back with this screen named as the last activity; insert later
        // replaces them all with empty strings when the visit ends.
        SaveData saveData = new SaveData();
        saveData.setLastActivity("ResultFragment");
        saveData.setCuscode(custCode);
        saveData.setName(name);
        saveData.setProjectCode(projectCode);
        saveData.setSessionNbr(sessionNbr);
        saveData.setCpnyCode(cpnyCode);
        saveData.setProjectType(projectType);
        SettingsMy.setSaveData(saveData);

        // Order matters: initData finds the views, opens the database and resets the project list
        // to its two placeholders; getOulet then writes stored positions over those slots;
        // eventNext needs the btnNext that initData found.
        initData(view);
        getOulet();
        eventNext();

        return view;
    }

    /**
     * Loads display-position rows already stored for this visit and, when there are at least two,
     * copies them over the front of the shared project list so earlier scores show again.
     */
    private void getOulet() {
        try {

            // The five quoted keys go to the resource's format string in the order customer, user,
            // project, company, project type; checkSync passes a sixth argument for the planogram.
            Cursor cursor = database.rawQuery(String.format(getString(R.string.CheckSyncOutletDisPos2), sqlQuote(custCode), sqlQuote(SettingsMy.getActiveUser().getUserCode()), sqlQuote(projectCode), sqlQuote(cpnyCode), sqlQuote(projectType)), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                String code = cursor.getString(cursor.getColumnIndex("DisplayPosition"));
                String name = "";

                // Each row becomes a Project with DisplayPosition as code, an empty name and the
                // stored Value as choice, the same fields that the save methods read back through
                // getCode and getChoose.
                list1.add(new Project(code, name, value));
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
        // With fewer than two rows nothing is copied and both placeholders stay. Example: two
        // stored rows replace slots 0 and 1, in the order the cursor returns them.
        if (list1.size() >= 2) {

            for (int i = 0; i < list1.size(); i++) {
                // Calling remove and then add at the same index replaces entry i in place without
                // shifting the rest.
                GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(i);
                GlobaDataHolder.getGlobaDataHolder().getProjectList().add(i, list1.get(i));
            }
        }
    }

    /**
     * Wires the Next button; each tap reads the sync state from the database again, so the choice
     * reflects rows written by earlier taps.
     */
    private void eventNext() {

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkSyncCountStock and checkSyncDisPos return 0 when the last stored row is
                // synced, 1 when it is unsynced and 2 when there is none. Both 0 means the visit
                // was already sent, so a toast shows and the app goes home. Both 1 means rows from
                // an earlier tap exist but are unsent, so they are updated rather than inserted
                // again. Any other pair, including no rows at all, goes to the insert path.
                if (checkSyncCountStock() == 0 && checkSyncDisPos() == 0) {
                    MsgUtils.showToast(getActivity(), 1, "Bạn đã đồng bộ trước đó", MsgUtils.ToastLength.SHORT);
                    ((MainActivity) getActivity()).onHomeSelected();
                } else if (checkSyncCountStock() == 1 && checkSyncDisPos() == 1) {
                    updateOuletDisPos();
                } else {
                    // Cleared first so the count below starts from zero on every tap.
                    newProject.clear();

                    for (Project p : GlobaDataHolder.getGlobaDataHolder().getProjectList()) {
                        if (!p.getCode().equalsIgnoreCase("") && !p.getCode().equalsIgnoreCase("1")) {
                            newProject.add(p);
                        }
                    }

                    // The insert path needs at least two scored entries in the project list and at
                    // least three counted products. Example: a planogram choice plus one scored
                    // position gives 2, and with 3 counted products insertOuletDisPos runs; with
                    // only the planogram chosen, the last toast shows instead.
                    if (newProject.size() >= 2) {
                        if (GlobaDataHolder.getGlobaDataHolder().getShoppingList().size() >= 3) {
                            newProject.clear();
                            // newProject is emptied before the insert chain starts;
                            // insertOuletDisPos recounts from the project list itself.
                            insertOuletDisPos();
                        } else {
                            newProject.clear();
                            MsgUtils.showToast(getActivity(), 1, "Chưa nhập đủ số lượng audit", MsgUtils.ToastLength.SHORT);
                        }
                    } else {
                        newProject.clear();
                        MsgUtils.showToast(getActivity(), 1, "Chưa chấm điểm kệ hoặc planogram", MsgUtils.ToastLength.SHORT);
                    }
                }
            }
        });
    }

    /**
     * Builds the view state: finds the widgets, creates the working lists, resets the shared
     * project list, opens the database, sets up both lists and the three tabs, then loads the
     * first tab and any stored counts.
     */
    private void initData(View view) {
        btnNext = view.findViewById(R.id.btn_next);
        txt_standard_qty = view.findViewById(R.id.txt_standard_qty);
        txtRealQty = view.findViewById(R.id.txt_real_qty);

        listValue = new ArrayList<>();
        listValueProduct = new ArrayList<>();
        listValue1 = new ArrayList<>();
        list1 = new ArrayList<>();
        listValue2 = new ArrayList<>();
        newProject = new ArrayList<>();

        // Slots 0 and 1 of the shared project list are reserved placeholders. The planogram
        // listeners always rewrite slot 1, and getOulet overwrites from slot 0 upward. Code ""
        // means never set and code "1" means a cleared planogram choice; both are left out of the
        // scored count. What an unfinished visit left in the list goes first.
        GlobaDataHolder.getGlobaDataHolder().getProjectList().clear();
        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(0, new Project("", "", ""));
        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(1, new Project("", "", ""));
        // Opened here, before getProject and checkSyncProduct below, which both query through it.
        database = Database.initDatabase(getActivity(), "amsmega.db");
        cbNo = view.findViewById(R.id.cb_no);
        cbYes = view.findViewById(R.id.cb_yes);

        recycleviewProduct = view.findViewById(R.id.recycleview_product);
        recycleviewProduct.addItemDecoration(new RecyclerMarginDecorator1(getActivity(),
                RecyclerMarginDecorator1.ORIENTATION.VERTICAL));
        recycleviewProduct.setItemAnimator(new DefaultItemAnimator());
        recycleviewProduct.setNestedScrollingEnabled(true);
        recycleviewProduct.setHasFixedSize(true);
        // The later call wins, so nested scrolling ends up disabled; the second list repeats the
        // same pair of calls.
        recycleviewProduct.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager product = new LinearLayoutManager(getActivity());
        recycleviewProduct.setLayoutManager(product);

        recycleviewItem = view.findViewById(R.id.recycleview_item);
        recycleviewItem.addItemDecoration(new RecyclerMarginDecorator1(getActivity(),
                RecyclerMarginDecorator1.ORIENTATION.VERTICAL));
        recycleviewItem.setItemAnimator(new DefaultItemAnimator());
        recycleviewItem.setNestedScrollingEnabled(true);
        recycleviewItem.setHasFixedSize(true);
        recycleviewItem.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager item = new LinearLayoutManager(getActivity());
        recycleviewItem.setLayoutManager(item);

        listProduct = new ArrayList<>();
        listProject = new ArrayList<>();

        final TabHost host = view.findViewById(R.id.tabHost);
        // A TabHost found by id needs setup before any tab is added.
        host.setup();
        host.getTabWidget().setDividerDrawable(null);
        host.getTabWidget().setDividerPadding(0);
        View tabOne = LayoutInflater.from(getActivity()).inflate(R.layout.customtab_history, null);
        final TextView txt_tab1 = tabOne.findViewById(R.id.txt_title_tab);
        final LinearLayout view_tab1 = tabOne.findViewById(R.id.view_bg_tab);
        txt_tab1.setText("Vị trí TB");

        // Each tab pairs a content view from the layout with a custom indicator inflated from the
        // same layout; only the title text differs.
        TabHost.TabSpec spec = host.newTabSpec("TabOne");
        spec.setContent(R.id.tab1);
        spec.setIndicator(tabOne);
        host.addTab(spec);

        View tabTwo = LayoutInflater.from(getActivity()).inflate(R.layout.customtab_history, null);
        final TextView txt_tab2 = tabTwo.findViewById(R.id.txt_title_tab);
        final LinearLayout view_tab2 = tabTwo.findViewById(R.id.view_bg_tab);
        txt_tab2.setText("TB Planogram");

        spec = host.newTabSpec("Tab Two");
        spec.setContent(R.id.tab2);
        spec.setIndicator(tabTwo);
        host.addTab(spec);

        View tabThree = LayoutInflater.from(getActivity()).inflate(R.layout.customtab_history, null);
        final TextView txt_tab3 = tabThree.findViewById(R.id.txt_title_tab);
        final LinearLayout view_tab3 = tabThree.findViewById(R.id.view_bg_tab);
        txt_tab3.setText("Sản phẩm TB");
        spec = host.newTabSpec("Tab Three");
        spec.setContent(R.id.tab3);
        spec.setIndicator(tabThree);
        host.addTab(spec);

        // Starts styled with the first tab selected: its selected left border and white text,
        // while the other two get the unselected drawables and background_midwife text. The change
        // listener restyles the tabs the same way.
        view_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_left));
        view_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_middle_unselected));
        view_tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_right_unselected));
        txt_tab3.setTextColor(getResources().getColor(R.color.background_midwife));
        txt_tab2.setTextColor(getResources().getColor(R.color.background_midwife));
        txt_tab1.setTextColor(getResources().getColor(R.color.white));

        // Only the first tab's data loads up front; the planogram and product tabs load when
        // selected.
        getProject();
        // Restores stored counts into the shopping list now, so the real total is correct before
        // the product tab opens and Next sees the counts even if that tab is never shown.
        checkSyncProduct();

        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String arg0) {
                // The body does not use i, so the branch for the current tab runs once per tab:
                // with three tabs, its loader is called three times per change.
                int tabs = host.getTabWidget().getChildCount();
                for (int i = 0; i < tabs; i++) {
                    if (host.getCurrentTab() == 0) {

                        view_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_left));
                        view_tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_right_unselected));
                        view_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_middle_unselected));
                        txt_tab2.setTextColor(getResources().getColor(R.color.background_midwife));
                        txt_tab3.setTextColor(getResources().getColor(R.color.background_midwife));
                        txt_tab1.setTextColor(getResources().getColor(R.color.white));

                        getProject();
                    } else if (1 == host.getCurrentTab()) {
                        view_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_left_unselected));
                        view_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_middle));
                        view_tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_right_unselected));
                        txt_tab2.setTextColor(getResources().getColor(R.color.white));
                        txt_tab1.setTextColor(getResources().getColor(R.color.background_midwife));
                        txt_tab3.setTextColor(getResources().getColor(R.color.background_midwife));
                        checkSync();
                    } else if (2 == host.getCurrentTab()) {
                        view_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_left_unselected));
                        view_tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_right));
                        view_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab_history_middle_unselected));
                        txt_tab3.setTextColor(getResources().getColor(R.color.white));
                        txt_tab2.setTextColor(getResources().getColor(R.color.background_midwife));
                        txt_tab1.setTextColor(getResources().getColor(R.color.background_midwife));
                        getProduct();
                    }
                }
            }
        });
    }


    /**
     * Sets up the planogram boxes from stored PLANOGRAM rows. check ends as the IsSync of the last
     * row read: "true" locks the boxes to the stored value, "false" makes them editable and
     * restores the current choice from slot 1, and with no rows the boxes stay editable with
     * listeners only.
     */
    public void checkSync() {
        listValue2.clear();
        String check = "";
        try {
            // Takes the same five quoted keys as getOulet, plus a literal PLANOGRAM filter as the
            // sixth format argument.
            Cursor cursor = database.rawQuery(String.format(getString(R.string.CheckSyncOutletDisPos), sqlQuote(custCode),
                    sqlQuote(SettingsMy.getActiveUser().getUserCode()), sqlQuote(projectCode), sqlQuote(cpnyCode), sqlQuote(projectType), "'PLANOGRAM'"), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String isSync = cursor.getString(cursor.getColumnIndex("IsSync"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                // Overwritten on each row, so with several rows only the last row's flag decides
                // the branch.
                check = isSync;
                listValue2.add(value);
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }

        if (check.equalsIgnoreCase("true")) {
            // Unclickable boxes keep a choice that was already synced from being changed on
            // screen.
            cbYes.setClickable(false);
            cbNo.setClickable(false);
            // This branch is reached only after at least one row was read, so index 0 exists; a
            // first Value of Y checks yes, and anything else checks no.
            if (listValue2.get(0).toString().equalsIgnoreCase("Y")) {
                cbYes.setChecked(true);
                cbNo.setChecked(false);
            } else {
                cbYes.setChecked(false);
                cbNo.setChecked(true);
            }
        } else if (check.equalsIgnoreCase("false")) {
            // Calling setChecked on the other box inside a listener fires that box's listener as
            // well; a box unchecked that way, while the other is checked, leaves slot 1 alone.
            cbYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(1);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(1, new Project("PLANOGRAM", "", "Y"));
                        planogram = "Y";
                        cbNo.setChecked(false);
                    } else if (!cbNo.isChecked()) {
                        cbNo.setChecked(false);
                        cbYes.setChecked(false);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(1);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(1, new Project("1", "", ""));
                    }
                }
            });
            cbNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(1);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(1, new Project("PLANOGRAM", "", "N"));
                        planogram = "N";
                        cbYes.setChecked(false);
                    } else if (!cbYes.isChecked()) {
                        cbNo.setChecked(false);
                        cbYes.setChecked(false);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(1);
                        GlobaDataHolder.getGlobaDataHolder().getProjectList().add(1, new Project("1", "", ""));
                    }
                }
            });
            // The restore runs after the listeners are attached, so setChecked here fires them and
            // rewrites slot 1 with the same choice. A slot 1 code of "" or "1" means nothing is
            // chosen, so both boxes clear.
            if (GlobaDataHolder.getGlobaDataHolder().getProjectList().get(1).getCode().equalsIgnoreCase("") || GlobaDataHolder.getGlobaDataHolder().getProjectList().get(1).getCode().equalsIgnoreCase("1")) {
                cbYes.setChecked(false);
                cbNo.setChecked(false);
            } else {
                {
                    // Scans the whole list for the PLANOGRAM entry; a choice of Y checks yes, and
                    // any other choice checks no.
                    for (Project p : GlobaDataHolder.getGlobaDataHolder().getProjectList()) {
                        if (p.getCode().equalsIgnoreCase("PLANOGRAM")) {
                            if (p.getChoose().equalsIgnoreCase("Y")) {
                                cbYes.setChecked(true);
                                cbNo.setChecked(false);
                            } else {
                                cbYes.setChecked(false);
                                cbNo.setChecked(true);
                            }
                        }
                    }
                }
            }
        } else {
            // No stored planogram rows: only the listeners are attached, and the boxes keep their
            // current state.
            EventPlanagram();
        }
    }

    /**
     * Attaches the planogram listeners used when nothing is stored yet. Checking a box writes a
     * PLANOGRAM entry with choice Y or N into slot 1 and unchecks the other box; unchecking a box
     * while the other is also unchecked writes the cleared code "1".
     */
    private void EventPlanagram() {
        cbYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Example: yes is checked while no is checked. This listener writes Y into slot 1
                // and unchecks no; the no listener then sees yes still checked and leaves slot 1
                // as Y.
                if (b) {
                    GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(1);
                    GlobaDataHolder.getGlobaDataHolder().getProjectList().add(1, new Project("PLANOGRAM", "", "Y"));
                    planogram = "Y";
                    cbNo.setChecked(false);
                } else if (!cbNo.isChecked()) {
                    GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(1);
                    GlobaDataHolder.getGlobaDataHolder().getProjectList().add(1, new Project("1", "", ""));
                    cbNo.setChecked(false);
                }
            }
        });
        cbNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(1);
                    GlobaDataHolder.getGlobaDataHolder().getProjectList().add(1, new Project("PLANOGRAM", "", "N"));
                    planogram = "N";
                    cbYes.setChecked(false);
                } else if (!cbYes.isChecked()) {
                    GlobaDataHolder.getGlobaDataHolder().getProjectList().remove(1);
                    GlobaDataHolder.getGlobaDataHolder().getProjectList().add(1, new Project("1", "", ""));
                    cbNo.setChecked(false);
                }
            }
        });
    }

    /**
     * Loads the display-position list for the first tab and gives it a new adapter each time; the
     * selection callback does nothing.
     */
    private void getProject() {

        try {
            listProject.clear();
            // The read runs inside a non-exclusive transaction; endTransaction in finally closes
            // it whether or not the loop threw.
            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(getString(R.string.GetProjectAudit), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String code = cursor.getString(cursor.getColumnIndex("Code"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                listProject.add(new Project(code, name));

            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        // A new adapter on every call, so switching back to this tab rebuilds the list from the
        // query.
        projectRecycleViewAdapter = new ProjectRecycleViewAdapter(getActivity(), listProject, new ProjectInterface() {
            @Override
            public void onProjectSelected(Project product) {

            }
        });

        recycleviewItem.setAdapter(projectRecycleViewAdapter);
    }

    /**
     * Loads products with their minimum stock for the third tab, shows the summed minimum, and
     * opens a quantity dialog when a product is chosen.
     */
    private void getProduct() {
        try {
            listProduct.clear();
            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(getString(R.string.GetProduct), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String code = cursor.getString(cursor.getColumnIndex("Code"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                String qty = cursor.getString(cursor.getColumnIndex("StkQtyMin"));
                listProduct.add(new Products(code, name, qty));

            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        // Reset before summing so repeated tab switches do not add up. Example: minimums "12" and
        // "8" give 20.0, shown as "20.0".
        totalStandard = 0;
        for (Products p : listProduct) {
            totalStandard += Double.parseDouble(p.getStkQtyMin());
        }
        txt_standard_qty.setText(String.valueOf(totalStandard));
        productRecycleviewAdapter = new ProductRecycleviewAdapter(getActivity(), listProduct, new ProductInterface() {
            @Override
            public void onProductSelected(final Products products, int quantity) {
                View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_quantity_unit, null);
                final EditText edtQty = viewDialog.findViewById(R.id.edt_qty);
                // The dialog opens with the quantity the adapter passes for this product.
                edtQty.setText(String.valueOf(quantity));

                viewDialog.requestFocus();

                MaterialDialog.Builder build = new MaterialDialog.Builder(getActivity())
                        .customView(viewDialog, true)
                        .negativeText(R.string.Close)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Utils.hideSoftKeyboard(getActivity(), edtQty);
                                dialog.dismiss();
                            }
                        })
                        .positiveText(R.string.Ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // An empty field sets an error and keeps the dialog open, which
                                // works because autoDismiss is false below.
                                if (!edtQty.getText().toString().equalsIgnoreCase("")) {

                                    int qty = Integer.valueOf(edtQty.getText().toString());

                                    // updateItem changes the shared shopping list, not
                                    // listProduct; notifyDataSetChanged then makes the adapter
                                    // redraw its rows.
                                    updateItem(products, qty);
                                    productRecycleviewAdapter.notifyDataSetChanged();
                                    // The real total is summed again from zero over the whole
                                    // shopping list, so an edited quantity replaces its old value.
                                    // Example: counts 5 and 7, then 5 edited to 3, give 10.
                                    if (GlobaDataHolder.getGlobaDataHolder().getShoppingList().size() > 0) {
                                        totalRealQty = 0;
                                        for (Products p : GlobaDataHolder.getGlobaDataHolder().getShoppingList()) {

                                            totalRealQty += p.getQtyReal();
                                        }
                                        txtRealQty.setText(String.valueOf(totalRealQty));
                                    } else {
                                        txtRealQty.setText("0");
                                    }
                                    Utils.hideSoftKeyboard(getActivity(), edtQty);
                                    dialog.dismiss();
                                } else {
                                    edtQty.setError(getString(R.string.Required_field));
                                }
                            }
                        });
                // With autoDismiss off, neither button closes the dialog by itself; each callback
                // dismisses it only when its own checks pass.
                build.autoDismiss(false);
                build.show();
            }
        });
        recycleviewProduct.setAdapter(productRecycleviewAdapter);
    }

    /**
     * Refills the shared shopping list from stored count rows for this visit, so quantities
     * entered on an earlier tap come back together with their IsSync flag.
     */
    private void checkSyncProduct() {
        GlobaDataHolder.getGlobaDataHolder().getShoppingList().clear();
        boolean check = false;
        try {
            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(String.format(getActivity().getString(R.string.CheckSyncOutletCountStock1), sqlQuote(custCode), sqlQuote(SettingsMy.getActiveUser().getUserCode()), sqlQuote(projectCode), sqlQuote(cpnyCode), sqlQuote(projectType)), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String IsSync = cursor.getString(cursor.getColumnIndex("IsSync"));
                String code = cursor.getString(cursor.getColumnIndex("ProductCode"));
                int qty = cursor.getInt(cursor.getColumnIndex("StockQtyPDA"));
                // Each stored row becomes a Products built from its product code, its StockQtyPDA
                // and its IsSync.
                GlobaDataHolder.getGlobaDataHolder().getShoppingList().add(new Products(code, qty, IsSync));
                check = true;
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // With no stored rows the label keeps whatever text it already has; with rows, it shows
        // the sum of their quantities.
        if (check) {
            totalRealQty = 0;
            for (Products p : GlobaDataHolder.getGlobaDataHolder().getShoppingList()) {
                totalRealQty += p.getQtyReal();
            }
            txtRealQty.setText(String.valueOf(totalRealQty));
        }
    }

    /**
     * Records an entered quantity in the shared shopping list: every entry whose code matches,
     * ignoring case, gets the new real quantity; if none matches, a new Products copying name,
     * code and minimum is appended.
     */
    private void updateItem(Products product, int qty) {
        boolean isTrue = false;
        if (GlobaDataHolder.getGlobaDataHolder().getShoppingList().size() > 0) {
            for (Products p : GlobaDataHolder.getGlobaDataHolder().getShoppingList()) {
                if (p.getCode().equalsIgnoreCase(product.getCode())) {
                    isTrue = true;
                    p.setQtyReal(qty);
                }
            }
            // Appending a new object keeps shopping list entries separate from the objects in
            // listProduct, which getProduct clears and refills.
            if (!isTrue) {
                Products pro = new Products();
                pro.setName(product.getName());
                pro.setCode(product.getCode());
                pro.setStkQtyMin(product.getStkQtyMin());
                pro.setQtyReal(qty);
                GlobaDataHolder.getGlobaDataHolder().getShoppingList().add(pro);
            }

        } else {
            // An empty list takes this branch and gets the same new entry the loop path would add.
            Products pro = new Products();
            pro.setName(product.getName());
            pro.setCode(product.getCode());
            pro.setStkQtyMin(product.getStkQtyMin());
            pro.setQtyReal(qty);
            GlobaDataHolder.getGlobaDataHolder().getShoppingList().add(pro);
        }
    }

    /**
     * Update path for rows written by an earlier tap: collects scored project entries, needs at
     * least two, writes each entry's choice into its stored row, then moves on to the count rows.
     */
    private void updateOuletDisPos() {
        int count = 0;
        for (Project p : GlobaDataHolder.getGlobaDataHolder().getProjectList()) {
            if (!p.getCode().equalsIgnoreCase("") && !p.getCode().equalsIgnoreCase("1")) {
                newProject.add(p);
            }
        }

        if (newProject.size() >= 2) {
            try {
                database.beginTransactionNonExclusive();
                for (Project p : newProject) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("Value", p.getChoose());
                    // Rows match on all five session keys plus a DisplayPosition equal to the
                    // entry's code; only Value changes, so SessionTime and IsSync keep their
                    // stored values.
                    long rowId = database.update("OutletDisPos", contentValues, "CpnyCode =" + sqlQuote(cpnyCode) + " AND UserCode =" + sqlQuote(SettingsMy.getActiveUser().getUserCode()) + " AND CustCode =" + sqlQuote(custCode) + " AND ProjectCode =" + sqlQuote(projectCode) + " AND ProjectType =" + sqlQuote(projectType) + " AND DisplayPosition =" + sqlQuote(p.getCode()), null);
                    // update returns the number of rows changed: a position with no stored row
                    // is not counted.
                    if (rowId > 0) {
                        count++;
                        Log.i("kqua", "Newly update OutletDisPos row id: " + rowId);
                    }
                }
                database.setTransactionSuccessful();

            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            } finally {
                database.endTransaction();
            }
            // Checkout starts only if every update in the loop changed a row. An exception leaves
            // count short, rolls back the batch and stops the chain here.
            if (count == newProject.size()) {
                newProject.clear();
                updateOuletCountStock();
            }
        } else {
            newProject.clear();
            MsgUtils.showToast(getActivity(), 1, "Chưa chấm đủ điểm kệ hoặc planogram", MsgUtils.ToastLength.SHORT);
        }
    }

    /**
     * Rewrites StockQtyPDA on stored count rows matched by the same keys plus the product code. A
     * product counted only in this session has no row yet, and gets one.
     */
    private void updateOuletCountStock() {
        int count = 0;
        if (GlobaDataHolder.getGlobaDataHolder().getShoppingList().size() > 0) {
            try {
                database.beginTransactionNonExclusive();
                for (Products products : GlobaDataHolder.getGlobaDataHolder().getShoppingList()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("StockQtyPDA", products.getQtyReal());
                    long rowId = database.update("OutletCountStock", contentValues, "CpnyCode =" + sqlQuote(cpnyCode) + " AND UserCode =" + sqlQuote(SettingsMy.getActiveUser().getUserCode()) + " AND CustCode =" + sqlQuote(custCode) + " AND ProjectCode =" + sqlQuote(projectCode) + " AND ProjectType =" + sqlQuote(projectType) + " AND ProductCode =" + sqlQuote(products.getCode()), null);
                    // Zero rows changed means this product has no stored row yet; contentValues
                    // already holds StockQtyPDA, so the keys added here complete a new row with
                    // the admin minimum and an unsynced flag.
                    if (rowId == 0) {
                        contentValues.put("CpnyCode", cpnyCode);
                        contentValues.put("CustCode", custCode);
                        contentValues.put("UserCode", SettingsMy.getActiveUser().getUserCode());
                        contentValues.put("ProjectCode", projectCode);
                        contentValues.put("ProjectType", projectType);
                        contentValues.put("ProductCode", products.getCode());
                        contentValues.put("StockQtyAdmin", products.getStkQtyMin());
                        contentValues.put("SessionTime", Utils.getDay());
                        contentValues.put("Note", "");
                        contentValues.put("Status", "");
                        contentValues.put("IsSync", "false");
                        // insert returns -1 on failure, which the check below does not count.
                        rowId = database.insert("OutletCountStock", null, contentValues);
                    }
                    if (rowId > 0) {
                        count++;
                        Log.i("kqua", "Newly update OutletCountStock row id: " + rowId);
                    }
                }
                database.setTransactionSuccessful();

            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            } finally {
                database.endTransaction();
            }
            // Checkout runs only if every product was either updated or inserted.
            if (count == GlobaDataHolder.getGlobaDataHolder().getShoppingList().size()) {
                insertCheckout();
            }
        } else {

            // No counted products means nothing to write, so the chain goes straight to checkout.
            insertCheckout();
        }
    }

    /**
     * Insert path for counts: writes one new unsynced row per shopping list product, with the
     * entered quantity as StockQtyPDA and the minimum as StockQtyAdmin.
     */
    private void insertOuletCountStock() {

        int count = 0;
        if (GlobaDataHolder.getGlobaDataHolder().getShoppingList().size() > 0) {
            try {
                database.beginTransactionNonExclusive();
                for (Products products : GlobaDataHolder.getGlobaDataHolder().getShoppingList()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("CpnyCode", cpnyCode);
                    contentValues.put("CustCode", custCode);
                    contentValues.put("UserCode", SettingsMy.getActiveUser().getUserCode());
                    contentValues.put("ProjectCode", projectCode);
                    contentValues.put("ProjectType", projectType);
                    contentValues.put("ProductCode", products.getCode());
                    contentValues.put("StockQtyPDA", products.getQtyReal());
                    contentValues.put("StockQtyAdmin", products.getStkQtyMin());
                    contentValues.put("SessionTime", Utils.getDay());
                    contentValues.put("Note", "");
                    contentValues.put("Status", "");
                    // checkSyncCountStock maps an IsSync of false to 1, so a later tap on Next
                    // takes the update path for these rows.
                    contentValues.put("IsSync", "false");
                    long rowID = database.insert("OutletCountStock", null, contentValues);
                    if (rowID != -1) {
                        count++;
                        Log.i("kqua", "Newly inserted OutletCountStock row id: " + rowID);
                    } else
                        Log.i("kqua", "loi");
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            } finally {
                database.endTransaction();
            }
            // Checkout follows only when a count row was inserted for every counted product. With an
            // empty shopping list this method writes nothing and checkout never runs.
            if (count == GlobaDataHolder.getGlobaDataHolder().getShoppingList().size()) {

                insertCheckout();
            }
        }
    }

    /**
     * Reports the sync state of stored count rows from the IsSync of the last row read: "true"
     * gives 0, "false" gives 1, anything else gives 2. No rows, or a query that throws and leaves
     * check empty, gives 2. Example: rows read as false, false, true return 0.
     */
    public int checkSyncCountStock() {
        int i = 0;
        listValue1 = new ArrayList<>();
        String check = "";
        try {
            Cursor cursor = database.rawQuery(String.format(getString(R.string.CheckSyncOutletCountStock1), sqlQuote(custCode),
                    sqlQuote(SettingsMy.getActiveUser().getUserCode()), sqlQuote(projectCode), sqlQuote(cpnyCode), sqlQuote(projectType)), null);
            for (int i1 = 0; i1 < cursor.getCount(); i1++) {
                cursor.moveToPosition(i1);
                String isSync = cursor.getString(cursor.getColumnIndex("IsSync"));

                check = isSync;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
        if (check.equalsIgnoreCase("true")) {
            i = 0;
        } else if (check.equalsIgnoreCase("false")) {
            i = 1;
        } else
            i = 2;
        return i;
    }

    /**
     * Same mapping as checkSyncCountStock, applied to stored display-position rows through a
     * different query resource.
     */
    public int checkSyncDisPos() {
        int i = 0;
        listValue = new ArrayList<>();
        String check = "";
        try {
            Cursor cursor = database.rawQuery(String.format(getString(R.string.CheckSyncOutletDisPos1), sqlQuote(custCode), sqlQuote(SettingsMy.getActiveUser().getUserCode()),
                    sqlQuote(projectCode), sqlQuote(cpnyCode), sqlQuote(projectType)), null);
            for (int i1 = 0; i1 < cursor.getCount(); i1++) {
                cursor.moveToPosition(i1);
                String isSync = cursor.getString(cursor.getColumnIndex("IsSync"));
                check = isSync;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
        if (check.equalsIgnoreCase("true")) {
            i = 0;
        } else if (check.equalsIgnoreCase("false")) {
            i = 1;
        } else
            i = 2;
        return i;
    }

    /**
     * Inserts one unsynced row for each scored project list entry (code neither "" nor the
     * cleared "1"), storing getChoose() as Value.
     */
    private void insertOuletDisPos() {
        int count = 0;
        // scored counts the entries that should each produce a row, so the check after the
        // transaction compares inserts with attempts.
        int scored = 0;
        try {
            database.beginTransactionNonExclusive();
            // List order is kept, and the PLANOGRAM entry in slot 1 is saved like any position,
            // with its code stored as DisplayPosition.
            for (Project project : GlobaDataHolder.getGlobaDataHolder().getProjectList()) {
                if (!project.getCode().equalsIgnoreCase("") && !project.getCode().equalsIgnoreCase("1")) {
                    scored++;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("CpnyCode", cpnyCode);
                    contentValues.put("CustCode", custCode);
                    contentValues.put("UserCode", SettingsMy.getActiveUser().getUserCode());
                    contentValues.put("ProjectCode", projectCode);
                    contentValues.put("ProjectType", projectType);
                    contentValues.put("DisplayPosition", project.getCode());
                    contentValues.put("Value", project.getChoose());
                    contentValues.put("SessionTime", Utils.getDay());
                    contentValues.put("Note", "");
                    contentValues.put("Status", "");
                    // Written unsynced, so checkSyncDisPos returns 1 on the next tap and
                    // updateOuletDisPos handles a retry.
                    contentValues.put("IsSync", "false");

                    long rowID = database.insert("OutletDisPos", null, contentValues);
                    if (rowID != -1) {
                        count++;
                        Log.i("kqua", "Newly inserted OutletDisPos row id: " + rowID);
                    } else
                        Log.i("kqua", "loi");
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // The chain continues only when a row was inserted for every scored entry. An exception
        // skips setTransactionSuccessful, so endTransaction rolls back every row of this batch.
        if (count == scored) {
            insertOuletCountStock();
        }
    }

    /**
     * Ends the visit: asks the location service for a position and passes it to insert.
     * getLocation runs first because isLocationAvailable and the getters are read right after it.
     */
    public void insertCheckout(){
        GoogleService googleService = new GoogleService(getActivity());
        googleService.getLocation();
        if (googleService.isLocationAvailable) {
            lat = googleService.getLatitude();
            lng = googleService.getLongitude();
            accuracy = googleService.getAccuracy();
            // With a location, isget lets this fragment instance write the checkout row at most
            // once, so a repeated tap adds no second row; insert sets it once the row is stored.
            // Without a location, a row is written on every call with whatever the service reports.
            if (!isget) {
                insert(lat, lng, accuracy);
            }

        } else {
            insert(googleService.getLatitude(), googleService.getLongitude(), googleService.getAccuracy());
        }
    }
    /**
     * Writes one checkout row of type CO to LocationTracking with the session number, the time,
     * the battery level, the network state and the given position, all unsynced. On success it
     * clears the saved session and both shared lists and goes home; on failure it shows the error
     * and leaves everything in place, so Next can be tapped again.
     */
    public void insert(double lat,double lng ,double acc) {
        int count = 0;

        try {
            database.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            contentValues.put("CpnyCode", cpnyCode);
            contentValues.put("UserCode", SettingsMy.getActiveUser().getUserCode());
            contentValues.put("CustCode", custCode);
            contentValues.put("Type", "CO");
            contentValues.put("SessionNbr", sessionNbr);
            contentValues.put("SessionTime", Utils.getDay());
            // The battery percentage comes from ChooseWorkBenchFragment's static helper and is
            // stored as text.
            contentValues.put("BatteryPercent", String.valueOf(ChooseWorkBenchFragment.getBatteryPercentage(getActivity())));
            contentValues.put("NetworkStatus", checkNetworkStatus());
            contentValues.put("Lat", lat);
            contentValues.put("Lng", lng);
            contentValues.put("Accuracy", acc);
            contentValues.put("Note", "");
            contentValues.put("IsSync", "false");

            long rowID = database.insert("LocationTracking", null, contentValues);
            if (rowID != -1) {
                count++;
                Log.i("kqua", "Newly inserted customer row id: " + rowID);
            }

            // This second log line runs whether or not the insert worked, and prints -1 when it
            // failed.
            Log.i("kqua", "Newly inserted LocationTracking row id: " + rowID);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // count is 1 only when the insert returned a row id, so cleanup happens only after the
        // checkout row exists.
        if (count > 0) {
            isget = true;
            // Empty strings replace every saved key, including the last activity set in
            // onCreateView, so the saved session no longer names this screen or this customer.
            SaveData saveData = new SaveData();
            saveData.setLastActivity("");
            saveData.setCuscode("");
            saveData.setName("");
            saveData.setProjectCode("");
            saveData.setSessionNbr("");
            saveData.setCpnyCode("");
            saveData.setProjectType("");
            SettingsMy.setSaveData(saveData);
            // Clearing both shared lists also drops the two placeholders; the next onCreateView
            // adds them back in initData.
            GlobaDataHolder.getGlobaDataHolder().getProjectList().clear();
            GlobaDataHolder.getGlobaDataHolder().getShoppingList().clear();
            MsgUtils.showToast(getActivity(), 1, "Thành công", MsgUtils.ToastLength.SHORT);
            ((MainActivity) getActivity()).onHomeSelected();
        }
    }

    /**
     * Reports the connection state stored with the checkout. Wi-Fi is checked first, so with both
     * networks up the result is WIFION; mobile alone gives 3GON, and neither gives OFF. A network
     * that is still connecting counts as connected.
     */
    public String checkNetworkStatus() {
        String network_status;
        ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi != null && wifi.isAvailable() && wifi.isConnectedOrConnecting()) {
            network_status = "WIFION";
        } else if (mobile != null && mobile.isAvailable() && mobile.isConnectedOrConnecting()) {
            network_status = "3GON";
        } else {
            network_status = "OFF";
        }
        return network_status;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Of the five items set here, only export is shown on this screen.
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_export).setVisible(true);
        menu.findItem(R.id.action_export_image).setVisible(false);
        menu.findItem(R.id.action_logout).setVisible(false);
        menu.findItem(R.id.action_add_customer).setVisible(false);
    }
}
