/*
 * Edits one collected record held in the static data_puttable. onCreate reads an int "flag" from
 * the launching intent and binds the views. It then copies the record's name, address and
 * list_base strings into the inline list adapter, and reveals only the bases panel. The OK handler
 * writes the edited fields and the adapter's list back into that same record object. When flag is
 * 1 it also appends the record to the map screen's collect adapter, then refreshes that adapter
 * and closes. The record must be assigned before launch; when it is null, the add, OK and upload
 * buttons are disabled.
 */
package com.evlania.digitalcityny_md;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Activity_leader_collect_puttable extends Activity {

    /**
     * Stays -1 until onCreate reads the "flag" extra; only the value 1 changes what OK does.
     */
    public int collect_puttable_flag = -1;
    /**
     * Created with the activity on the UI thread; row delete buttons post their list refresh
     * through it, so the refresh runs after the click handler returns.
     */
    public Handler ownHandler = new Handler();
    /**
     * Static, so it is set from outside before this activity starts; OK mutates this object in
     * place, which is why the map adapter sees the edits without any copy.
     */
    public static data_collect data_puttable = null;
    public RadioButton chb_details_bases = null, chb_details_files = null, chb_details_photos = null, chb_details_chronicleevents = null, chb_details_lastinfos = null;
    public LinearLayout layout_details_bases = null, layout_details_files = null, layout_details_photos = null, layout_details_chronicleevents = null, layout_details_lastinfos = null;
    public EditText value_name = null, value_adress = null, value_items = null;
    public ListView lv_list_bases = null;
    public Button btn_bases_items_add = null, btn_ok = null, btn_cancel = null, btn_upload = null;
    public adapter_puttable_bases_list adapter_bases = new adapter_puttable_bases_list();

    public final static int flag_camera_pic = 0x0010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_collect_puttable);
        // Read once here and consulted only when OK is pressed.
        collect_puttable_flag = this.getIntent().getExtras().getInt("flag");
        chb_details_bases = (RadioButton) findViewById(R.id.chb_details_bases);
        chb_details_files = (RadioButton) findViewById(R.id.chb_details_files);
        chb_details_photos = (RadioButton) findViewById(R.id.chb_details_photos);
        chb_details_chronicleevents = (RadioButton) findViewById(R.id.chb_details_chronicleevents);
        chb_details_lastinfos = (RadioButton) findViewById(R.id.chb_details_lastinfos);
        layout_details_bases = (LinearLayout) findViewById(R.id.layout_details_bases);
        layout_details_files = (LinearLayout) findViewById(R.id.layout_details_files);
        layout_details_photos = (LinearLayout) findViewById(R.id.layout_details_photos);
        layout_details_chronicleevents = (LinearLayout) findViewById(R.id.layout_details_chronicleevents);
        layout_details_lastinfos = (LinearLayout) findViewById(R.id.layout_details_lastinfos);
        // All five panels start hidden; checking the bases button at the end of onCreate fires its
        // listener, which reveals that panel alone.
        layout_details_bases.setVisibility(View.GONE);
        layout_details_files.setVisibility(View.GONE);
        layout_details_photos.setVisibility(View.GONE);
        layout_details_chronicleevents.setVisibility(View.GONE);
        layout_details_lastinfos.setVisibility(View.GONE);


        // Each listener drives only its own panel, so a panel's visibility always follows its
        // button's checked state; the four listeners below follow the same pattern.
        chb_details_bases.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layout_details_bases.setVisibility(View.VISIBLE);
                } else {
                    layout_details_bases.setVisibility(View.GONE);
                }
            }
        });
        chb_details_files.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layout_details_files.setVisibility(View.VISIBLE);
                } else {
                    layout_details_files.setVisibility(View.GONE);
                }
            }
        });
        chb_details_photos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layout_details_photos.setVisibility(View.VISIBLE);
                } else {
                    layout_details_photos.setVisibility(View.GONE);
                }
            }
        });
        chb_details_chronicleevents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layout_details_chronicleevents.setVisibility(View.VISIBLE);
                } else {
                    layout_details_chronicleevents.setVisibility(View.GONE);
                }
            }
        });
        chb_details_lastinfos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layout_details_lastinfos.setVisibility(View.VISIBLE);
                } else {
                    layout_details_lastinfos.setVisibility(View.GONE);
                }
            }
        });

        value_name = (EditText) findViewById(R.id.value_name);
        value_adress = (EditText) findViewById(R.id.value_adress);
        value_items = (EditText) findViewById(R.id.value_items);
        lv_list_bases = (ListView) findViewById(R.id.lv_list_bases);
        btn_bases_items_add = (Button) findViewById(R.id.btn_bases_items_add);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_upload = (Button) findViewById(R.id.btn_upload);


        // Attached while empty; the rows filled from the record at the end of onCreate are shown
        // when the list is first laid out.
        lv_list_bases.setAdapter(adapter_bases);
        btn_bases_items_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Text is added as typed, so empty strings and duplicates become rows, and the
                // input field keeps its text after adding.
                String items = value_items.getText().toString();
                adapter_bases.add_list_hasmap(items);
                adapter_bases.notifyDataSetInvalidated();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a record there is nothing to write into, so OK then does nothing and the
                // activity stays open.
                if(data_puttable != null) {
                    data_puttable.name = value_name.getText().toString();
                    data_puttable.address = value_adress.getText().toString();
                    List<String> list = adapter_bases.get_list_hasmap();
                    // The list replaces list_base, so deleting every item empties it.
                    if(list != null){
                        data_puttable.list_base.clear();
                        for(int i=0;i<list.size();i++){
                            data_puttable.list_base.add(list.get(i));
                        }
                    }
                    // Flag 1 appends the record to the map list and derives device coordinates by
                    // adding 0.005 to each, e.g. lat 40.000 gives lat_device 40.005.
                    if(1 == collect_puttable_flag) {
                        Activity_leader_map.main_leader.adapter_collect.add_list_hasmap(data_puttable);
                        data_puttable.lon_device = data_puttable.lon + 0.005;
                        data_puttable.lat_device = data_puttable.lat + 0.005;
                    }
                    // Runs for every flag, so a renamed record already in the map list is redrawn
                    // too.
                    Activity_leader_map.main_leader.adapter_collect.notifyDataSetInvalidated();
                    Activity_leader_collect_puttable.this.finish();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_leader_collect_puttable.this.finish();
            }
        });
        btn_upload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // A null or empty list_base leaves the adapter empty.
        if(data_puttable != null) {
            value_name.setText(data_puttable.name);
            value_adress.setText(data_puttable.address);
            if(data_puttable.list_base != null && data_puttable.list_base.size() >0) {
                for(int i=0;i<data_puttable.list_base.size();i++){
                    adapter_bases.add_list_hasmap(data_puttable.list_base.get(i));
                }
            }

        }
        else {
            btn_bases_items_add.setEnabled(false);
            btn_ok.setEnabled(false);
            btn_upload.setEnabled(false);
        }
        chb_details_bases.setChecked(true);
    }


    /**
     * Inner class, so it uses the activity's inflater and handler. It backs the rows with an
     * ArrayList of strings, and get_list_hasmap hands out that same list object rather than a
     * copy.
     */
    public class adapter_puttable_bases_list extends BaseAdapter {
        private List<String> listHasMap = new ArrayList<String>();

        public void add_list_hasmap(String value) {
            listHasMap.add(value);
        }
        /**
         * remove(Object) drops only the first equal string; an absent value is a no-op.
         */
        public void delete_list_hasmap(String value) {
            if(listHasMap.contains(value) == true) {
                listHasMap.remove(value);
            }
        }
        /**
         * Out-of-range positions are ignored rather than throwing.
         */
        public void delete_list_hasmap(int position) {
            if(position >= 0 && position < listHasMap.size()) {
                listHasMap.remove(position);
            }
        }
        /**
         * Positions 0 to size inclusive insert in place (size appends); anything else, e.g. -1 or
         * size+1, inserts at the front.
         */
        public void insert_list_hasmap(int position,String value) {
            if(position >= 0 && position <= listHasMap.size()) {
                listHasMap.add(position, value);
            }
            else {
                listHasMap.add(0, value);
            }
        }
        public List<String> get_list_hasmap(){
            return listHasMap;
        }
        /**
         * Returns null for an out-of-range position.
         */
        public String get_value_of_index(int position){
            String value = null;
            if(position >= 0 && position < listHasMap.size()) {
                value = listHasMap.get(position);
            }
            return value;
        }
        public void clear_list_hasmap() {
            listHasMap.clear();
        }

        public int getCount() {
            return listHasMap.size();
        }

        /**
         * Returns the position itself boxed, not the string; the text is read through
         * get_value_of_index.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled row views are reused, and a new view is inflated only when none is passed in.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            //view为null的时候初始化view。
            if (view == null) {
                //加载布局
                view = getLayoutInflater().inflate(R.layout.listview_item_collect_puttable_bases, null);
            }
            if (view != null) {
                String value = listHasMap.get(position);
                if (value != null) {
                    TextView txt_index = (TextView) view.findViewById(R.id.txt_index);
                    TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
                    ImageView btn_delete = (ImageView) view.findViewById(R.id.btn_delete);
                    // One-based, zero-padded to three digits: position 0 shows "001", position 11
                    // shows "012"; past 999 the number simply widens.
                    txt_index.setText(String.format("%03d", (position +1)));
                    txt_content.setText(value);

                    // The listener is replaced on every bind, so a recycled row deletes the
                    // position it currently shows.
                    final int index = position;
                    btn_delete.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Uses the int overload, removing by index; later items shift down,
                            // and the posted invalidate rebinds every row so their captured
                            // indices match again.
                            listHasMap.remove(index);
                            ownHandler.post(new Runnable() {
                                public void run() {
                                    adapter_bases.notifyDataSetInvalidated();
                                }
                            });

                        }
                    });
                }
            }
            return view;
        }
    }
}
