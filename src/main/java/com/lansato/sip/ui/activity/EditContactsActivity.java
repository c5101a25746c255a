/*
 * Lets the user name a contact and pick its location by drilling through a six-level tree of
 * garden, sub-garden, building, unit, floor and room, then stores it through ContactsHelper as a
 * new contact or as an update of the one passed in. onCreate fetches only the top-level gardens.
 * Each picker dialog lists one level, and choosing an entry shows its label, updates locationCode
 * and, above the room level, calls getInfo, whose response clears and refills the returned level
 * and every deeper one. The six lists are shared by reference with their adapters, so changing a
 * list and notifying its adapter is enough to refresh a dialog. save checks the name and a
 * 23-character locationCode, and save23 builds a readable remark from the six labels before
 * updating or inserting.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.adapter.item.MyContacts;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.BindDeviceBean;
import com.lansato.sip.json.GetBindListJson;
import com.lansato.sip.json.GetBindListReponseJson;
import com.lansato.sip.json.GetTreeJson;
import com.lansato.sip.json.GetTreeReponseJson;
import com.lansato.sip.json.LoginErrorReponseJson;
import com.lansato.sip.json.LoginJson;
import com.lansato.sip.json.LoginOkReponseJson;
import com.lansato.sip.sql.ContactsHelper;
import com.lansato.sip.util.CallFormat;
import com.lansato.sip.view.TitleBarView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * 新增和编辑联系人界面
 */

public class EditContactsActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the serialized MyContacts to edit; without it
     * auto_id stays null and saving inserts a new contact.
     */
    public static final String FLAG_MSG = "myContacts";
    /**
     * Intent extra key for the mode; initDate falls back to FLAG_TYPE_SAVE when it is absent.
     */
    public static final String FLAG_TYPE = "type";
    public static final int FLAG_TYPE_EDIT = 0;
    public static final int FLAG_TYPE_SAVE = 1;
    private TitleBarView mTitleBarView;
    private EditText nameEditText;
    private EditText idEditText;
    private ImageButton delButton;
    private CheckBox agenFirendCheckBox;
    /**
     * Contact received from the intent, or null; save23 reads its friend flag only when auto_id is
     * set, and auto_id is only ever set from this object, so it is non-null there.
     */
    private MyContacts myContacts;
    private int type;
    private LinearLayout bottomLayout;
    /**
     * Database id of the contact being edited; non-empty means save23 updates that row, null means
     * it inserts a new one.
     */
    private String auto_id;
    private ProgressDialog progressDialog;
    private TextView gardenTxt, subGardenTxt, buildingTxt, unitTxt, floorTxt, roomTxt;
    private RelativeLayout gardenLayout, subGardenLayout, buildingLayout, unitLayout, floorLayout, roomLayout;
    /**
     * One list per level of the location tree, owned by this activity and handed by reference to
     * the matching adapter below.
     */
    private ArrayList<GetTreeReponseJson.Tree> roomList, floorList, unitList, buildingList, subGardenList, gardenList;
    private Adapter roomAdapter, floorAdapter, unitAdapter, buildingAdapter, subGardenAdapter, gardenAdapter;
    /**
     * Code of the node picked most recently: room picks append "01", building, unit and floor
     * picks store their code as is, garden and sub-garden picks reset it to null, and save accepts
     * it only at exactly 23 characters.
     */
    private String locationCode;

    /**
     * initView must run before initDate, which fills those views; the progress dialog must exist
     * before getCommunityList shows it, and the lists and adapters must exist before its
     * asynchronous response adds gardens to gardenList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_cloud);

        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        initView();

        initDate();

        // Taps outside cannot dismiss this shared spinner; only the request callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);

        mTitleBarView.setBackgroundBlue();
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setTxtRightVisible(View.VISIBLE);
        mTitleBarView.getTxtRight().setText("保存");
        // The right-hand title text acts as the save button.
        mTitleBarView.getTxtRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mTitleBarView.setTitleText(R.string.edit_contacts);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        roomList = new ArrayList<GetTreeReponseJson.Tree>();
        floorList = new ArrayList<GetTreeReponseJson.Tree>();
        unitList = new ArrayList<GetTreeReponseJson.Tree>();
        buildingList = new ArrayList<GetTreeReponseJson.Tree>();
        subGardenList = new ArrayList<GetTreeReponseJson.Tree>();
        gardenList = new ArrayList<GetTreeReponseJson.Tree>();
        // Each adapter keeps the same list object, so the clear and addAll calls in getInfo and
        // getCommunityList become visible once notifyDataSetChanged is called.
        roomAdapter = new Adapter(this, roomList);
        floorAdapter = new Adapter(this, floorList);
        unitAdapter = new Adapter(this, unitList);
        buildingAdapter = new Adapter(this, buildingList);
        subGardenAdapter = new Adapter(this, subGardenList);
        gardenAdapter = new Adapter(this, gardenList);

        // Each level row opens its own picker through onClick.
        roomLayout.setOnClickListener(this);
        floorLayout.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        buildingLayout.setOnClickListener(this);
        subGardenLayout.setOnClickListener(this);
        gardenLayout.setOnClickListener(this);

        // Only the garden level is loaded up front; every deeper level is requested by getInfo
        // after a pick.
        getCommunityList();
    }


    /**
     * Requests the children of the node with the given code and refills the level named by the
     * response's area field. A code shorter than 21 characters is right-padded with '0', e.g. a
     * 15-character code gains six zeros; a code of 21 or more is sent unchanged, because the loop
     * count is then zero or negative.
     */
    private void getInfo(String code) {
        progressDialog.setMessage("正在获取信息");
        progressDialog.show();

        //补全到21位
        if (code.length() != 21) {
            int x = 21 - code.length();
            for (int i = 0; i < x; i++) {
                code = code + "0";
            }
        }

        String userName = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
        GetTreeJson j = new GetTreeJson();
        j.setUserName(userName);
        j.setLocationCode(code);
        // The request body carries the stored username and the padded location code.
        DAuJsonObjectRequest request = new DAuJsonObjectRequest(Request.Method.POST, "https://cloud.example:8443/tnserver/talkdevice", j.getJson(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    GetTreeReponseJson j = GetTreeReponseJson.parse(response);
                    // Each case blanks the label of the returned level and of every deeper level
                    // and empties the deeper lists, so no stale choice survives a change higher
                    // up; for example an AREA_BUILDING reply clears the building, unit, floor and
                    // room labels and lists before filling buildingList. An area matching no case
                    // leaves everything as it was.
                    switch (j.getArea()) {
                        // A room reply replaces only roomList, since no level lies below it.
                        case GetTreeReponseJson.AREA_ROOM:
                            roomTxt.setText("");
                            roomList.clear();
                            roomList.addAll(j.getTrees());
                            roomAdapter.notifyDataSetChanged();
                            break;
                        case GetTreeReponseJson.AREA_FLOOR:
                            floorTxt.setText("");
                            roomTxt.setText("");
                            roomList.clear();
                            floorList.clear();
                            floorList.addAll(j.getTrees());
                            roomAdapter.notifyDataSetChanged();
                            floorAdapter.notifyDataSetChanged();
                            break;
                        case GetTreeReponseJson.AREA_UNIT:
                            unitTxt.setText("");
                            roomTxt.setText("");
                            floorTxt.setText("");
                            roomList.clear();
                            floorList.clear();
                            unitList.clear();
                            unitList.addAll(j.getTrees());
                            roomAdapter.notifyDataSetChanged();
                            floorAdapter.notifyDataSetChanged();
                            unitAdapter.notifyDataSetChanged();
                            break;
                        case GetTreeReponseJson.AREA_BUILDING:
                            buildingTxt.setText("");
                            unitTxt.setText("");
                            floorTxt.setText("");
                            roomTxt.setText("");

                            roomList.clear();
                            floorList.clear();
                            unitList.clear();
                            buildingList.clear();
                            buildingList.addAll(j.getTrees());
                            roomAdapter.notifyDataSetChanged();
                            floorAdapter.notifyDataSetChanged();
                            unitAdapter.notifyDataSetChanged();
                            buildingAdapter.notifyDataSetChanged();
                            break;
                        case GetTreeReponseJson.AREA_SUBGARDEN:
                            subGardenTxt.setText("");
                            buildingTxt.setText("");
                            unitTxt.setText("");
                            floorTxt.setText("");
                            roomTxt.setText("");

                            roomList.clear();
                            floorList.clear();
                            unitList.clear();
                            buildingList.clear();
                            subGardenList.clear();
                            subGardenList.addAll(j.getTrees());
                            roomAdapter.notifyDataSetChanged();
                            floorAdapter.notifyDataSetChanged();
                            unitAdapter.notifyDataSetChanged();
                            buildingAdapter.notifyDataSetChanged();
                            subGardenAdapter.notifyDataSetChanged();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network or server error leaves the lists untouched and only shows a failure
                // toast.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "获取小区信息失败", Toast.LENGTH_SHORT).show();
            }
        });

        VolleySingleton volleySingleton = VolleySingleton
                .getVolleySingleton(getApplicationContext());
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        // Queues the request on the shared queue; the callbacks above run when its reply is
        // delivered.
        requestQueue.add(request);
    }

    /**
     * 获取小区列表
     */
    private void getCommunityList() {
        progressDialog.setMessage("正在获取信息");
        progressDialog.show();

        // The stored username and password are sent together with the ca field set to "0".
        String userName = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
        String password = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_password");
        LoginJson j = new LoginJson();
        j.setUserName(userName);
        j.setPassword(password);
        j.setCa("0");
        DAuJsonObjectRequest request = new DAuJsonObjectRequest(Request.Method.POST, "https://cloud.example:8443/tnserver/user/apps", j.getJson(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing so a parse failure cannot leave the spinner showing.
                progressDialog.dismiss();

                try {
                    // A status that is not an Integer makes this cast throw, which the catch below
                    // prints; only status 1 changes the garden list.
                    int success = (Integer) response.get("status");

                    if (success == 0) {
                        LoginErrorReponseJson j = LoginErrorReponseJson.parse(response);
                    }
                    if (success == 1) {
                        LoginOkReponseJson j = LoginOkReponseJson.parse(response);

                        // Each bind server address becomes a Tree whose text is its name and whose
                        // code is its id, so picking a garden later sends that id to getInfo.
                        for (LoginOkReponseJson.BindServerAddress s : j.getBindServerAddressList()) {
                            GetTreeReponseJson.Tree t = new GetTreeReponseJson.Tree();
                            t.setText(s.getName());
                            t.setCode(s.getId());
                            // Entries are appended without clearing gardenList, which is filled
                            // only here, from the single call in onCreate.
                            gardenList.add(t);
                        }
                        gardenAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "获取小区信息失败", Toast.LENGTH_SHORT).show();
            }
        });

        VolleySingleton volleySingleton = VolleySingleton
                .getVolleySingleton(getApplicationContext());
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Binds every view field used by the rest of the activity; onCreate calls it before anything
     * else touches them.
     */
    private void initView() {
        nameEditText = (EditText) findViewById(R.id.name);
        idEditText = (EditText) findViewById(R.id.id);
        agenFirendCheckBox = (CheckBox) findViewById(R.id.agen_request_firend);
        delButton = (ImageButton) findViewById(R.id.deletebutton);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        roomLayout = (RelativeLayout) findViewById(R.id.room_num);
        floorLayout = (RelativeLayout) findViewById(R.id.floor_num);
        unitLayout = (RelativeLayout) findViewById(R.id.unit_num);
        buildingLayout = (RelativeLayout) findViewById(R.id.building_num);
        subGardenLayout = (RelativeLayout) findViewById(R.id.subgarden_num);
        gardenLayout = (RelativeLayout) findViewById(R.id.garden_num);

        gardenTxt = (TextView) findViewById(R.id.garden_num_txt);
        subGardenTxt = (TextView) findViewById(R.id.subgarden_num_txt);
        buildingTxt = (TextView) findViewById(R.id.building_num_txt);
        unitTxt = (TextView) findViewById(R.id.unit_num_txt);
        floorTxt = (TextView) findViewById(R.id.floor_num_txt);
        roomTxt = (TextView) findViewById(R.id.room_num_txt);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the six level rows, each opening the picker for its level, and
        // from the delete button.
        switch (v.getId()) {
            case R.id.garden_num:
                getGardenDailog();
                break;
            case R.id.subgarden_num:
                getSubGardenDailog();
                break;
            case R.id.building_num:
                getBuildingDailog();
                break;
            case R.id.unit_num:
                getUnitDailog();
                break;
            case R.id.floor_num:
                getFloorDailog();
                break;
            case R.id.room_num:
                getRoomDailog();
                break;
            // The delete button's listener is registered in initDate, not in initView.
            case R.id.deletebutton:
                showDelete(myContacts);
                break;

        }
    }

    /**
     * Shows the room list in a dialog; an empty list, as before any floor has been picked, only
     * shows a failure toast.
     */
    private void getRoomDailog() {
        if (roomList.size() != 0) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_only_one_cloud, null);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            listView.setAdapter(roomAdapter);
            // The positive button has a blank label and no listener; choosing a row is what closes
            // the dialog, through cancel.
            final AlertDialog dialog1 = new AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton("", null)
                    .create();
            dialog1.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("", roomList.get(position).getCode());
                    roomTxt.setText(roomList.get(position).getText());
                    // Picking a room appends "01", so a 21-character room code becomes the
                    // 23-character code save requires; no further level is requested.
                    locationCode = roomList.get(position).getCode() + "01";
                    dialog1.cancel();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "获取小区信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same dialog pattern as the room picker: choosing a floor shows its label, requests its
     * children through getInfo and stores the floor code as locationCode.
     */
    private void getFloorDailog() {
        if (floorList.size() != 0) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_only_one_cloud, null);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            listView.setAdapter(floorAdapter);
            final AlertDialog dialog1 = new AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton("", null)
                    .create();
            dialog1.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("", floorList.get(position).getCode());

                    floorTxt.setText(floorList.get(position).getText());
                    getInfo(floorList.get(position).getCode());
                    // The floor code is stored unchanged, so save accepts it only if it is already
                    // 23 characters long.
                    locationCode = floorList.get(position).getCode();
                    dialog1.cancel();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "获取小区信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Choosing a unit shows its label, requests its children through getInfo and stores the unit
     * code, which save accepts only at 23 characters.
     */
    private void getUnitDailog() {
        if (unitList.size() != 0) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_only_one_cloud, null);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            listView.setAdapter(unitAdapter);
            final AlertDialog dialog1 = new AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton("", null)
                    .create();
            dialog1.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("", unitList.get(position).getCode());
                    unitTxt.setText(unitList.get(position).getText());
                    getInfo(unitList.get(position).getCode());
                    locationCode = unitList.get(position).getCode();
                    dialog1.cancel();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "获取小区信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Choosing a building shows its label, requests its children through getInfo and stores the
     * building code as locationCode.
     */
    private void getBuildingDailog() {
        if (buildingList.size() != 0) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_only_one_cloud, null);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            listView.setAdapter(buildingAdapter);
            final AlertDialog dialog1 = new AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton("", null)
                    .create();
            dialog1.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("", buildingList.get(position).getCode());
                    buildingTxt.setText(buildingList.get(position).getText());
                    getInfo(buildingList.get(position).getCode());
                    locationCode = buildingList.get(position).getCode();
                    dialog1.cancel();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "获取小区信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sub-garden picker. Unlike the building, unit and floor pickers, it clears locationCode, so
     * a deeper level has to be picked again.
     */
    private void getSubGardenDailog() {
        if (subGardenList.size() != 0) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_only_one_cloud, null);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            listView.setAdapter(subGardenAdapter);
            final AlertDialog dialog1 = new AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton("", null)
                    .create();
            dialog1.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("", subGardenList.get(position).getCode());
                    subGardenTxt.setText(subGardenList.get(position).getText());
                    getInfo(subGardenList.get(position).getCode());
                    locationCode = null;
                    dialog1.cancel();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "获取小区信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Top-level garden picker. Like the sub-garden picker, it clears locationCode.
     */
    private void getGardenDailog() {
        if (gardenList.size() != 0) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_only_one_cloud, null);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            listView.setAdapter(gardenAdapter);
            final AlertDialog dialog1 = new AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton("", null)
                    .create();
            dialog1.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("", gardenList.get(position).getCode());

                    // No getInfo response case resets the garden label, so it stays as picked
                    // until another garden is chosen.
                    gardenTxt.setText(gardenList.get(position).getText());
                    getInfo(gardenList.get(position).getCode());
                    locationCode = null;
                    dialog1.cancel();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "获取小区信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the passed contact into the form and applies the mode. The name field gets getName
     * and the id field gets getDisplayname, both trimmed; auto_id is kept only when non-empty,
     * which later decides between update and insert.
     */
    private void initDate() {
        delButton.setOnClickListener(this);

        myContacts = (MyContacts) getIntent().getSerializableExtra(FLAG_MSG);
        if (myContacts != null) {
            String autoId = myContacts.getAuto_id();
            String displayName = myContacts.getName();
            String id = myContacts.getDisplayname();
            if (autoId != null && autoId.length() > 0) {
                auto_id = autoId.trim();
            }
            if (displayName != null) {
                nameEditText.setText(displayName.trim());
            }
            if (id != null) {
                idEditText.setText(id.trim());
            }
        }
        // A missing extra means FLAG_TYPE_SAVE, which hides the friend checkbox and the bottom
        // layout; FLAG_TYPE_EDIT shows the bottom layout and enables the id field; any other value
        // leaves both as laid out.
        type = getIntent().getIntExtra(FLAG_TYPE, FLAG_TYPE_SAVE);
        if (type == FLAG_TYPE_SAVE) {
            agenFirendCheckBox.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else if (type == FLAG_TYPE_EDIT) {
            bottomLayout.setVisibility(View.VISIBLE);
            idEditText.setEnabled(true);
        }
    }

    /**
     * Validates and stores the form. The name must be non-blank and locationCode exactly 23
     * characters, e.g. a 21-character room code plus "01"; failing either check shows the same
     * toast. The id field is not read here; the location code itself is passed on as the SIP URI.
     */
    private void save() {
        String displayName = nameEditText.getText().toString().trim();
        if (displayName.equals("") || locationCode == null || locationCode.equals("")) {
            Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (locationCode.length() != 23) {
            Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
            return;
        }
        String roomNum = gardenTxt.getText().toString() + subGardenTxt.getText().toString() + buildingTxt.getText()
                .toString() + unitTxt.getText().toString() + floorTxt.getText().toString() + roomTxt.getText()
                .toString();

        // save23 repeats the 23-character check, which this call always passes since locationCode
        // was just checked.
        save23(displayName, locationCode);
    }

    /**
     * Rewrites the contact row with the given id for the stored username; autoId must parse as an
     * int or Integer.parseInt throws NumberFormatException, and nothing is written when no
     * username is stored.
     */
    public void updateContacts(Context ctx, String autoId, String name, String username, String id,
                               boolean isFirend, String remark) {
        String userName = CloudConfig.getCloudConfig().getString(getApplicationContext
                (), "key_username");

        if (userName != null) {
            ContactsHelper.updateContacts(ctx, userName, Integer.parseInt(autoId), name,
                    username, id, isFirend, remark);
        }
    }

    /**
     * Asks for confirmation, then deletes the contact by its parsed auto id for the stored
     * username and closes the screen; the screen closes even when no username is stored, and the
     * negative button only dismisses the dialog.
     */
    private void showDelete(final MyContacts myContacts) {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.waring_48)
                .setTitle(getString(R.string.contacts_delete))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String userName = CloudConfig.getCloudConfig().getString(getApplicationContext
                                (), "key_username");

                        if (userName != null) {
                            ContactsHelper.deleteContacts(getApplicationContext(), userName, Integer.parseInt(myContacts
                                    .getAuto_id()));

                        }

                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Inserts a new contact carrying the location remark. A non-null result from insertContacts
     * opens a dialog offering to update that returned contact; a null result closes the screen
     * straight away. Nothing happens without a stored username.
     */
    private void addFirend(final String name, final String sipURI, final String location) {
        final String userName = CloudConfig.getCloudConfig().getString(getApplicationContext(),
                "key_username");
        if (userName != null) {
            final MyContacts contacts = ContactsHelper.insertContacts(getApplicationContext(), userName,
                    name, null, sipURI, false, location);

            if (contacts != null) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.hint))
                        .setIcon(R.drawable.waring_48)
                        .setMessage(R.string.contacts_exist)
                        .setPositiveButton(getString(R.string.contacts_update), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The update reuses the returned contact's id and friend flag, so
                                // only its name, URI and remark change before the screen closes.
                                ContactsHelper.updateContacts(getApplicationContext(), userName, Integer.parseInt
                                                (contacts.getAuto_id()), name, null, sipURI, contacts.isFirend(),
                                        location);
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            } else {
                finish();
            }

        }
    }

    /**
     * Turns a short number into a 23-character one using the user's bound devices. It fetches the
     * bound device list with the stored credentials, keeps only devices whose type equals W_TALK
     * ignoring case, and passes the first remaining device number and the input to
     * CallFormat.roomNumberT23; only a 23-character result reaches save23.
     */
    private void attemptConvertT23(final String name, final String number) {

        // This local dialog shadows the field, so the save spinner is separate from the one
        // getInfo and getCommunityList share.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在保存");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


        String userName = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
        String password = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_password");

        GetBindListJson getBindListJson = new GetBindListJson();
        getBindListJson.setUserName(userName);
        getBindListJson.setPassword(password);
        DAuJsonObjectRequest request = new DAuJsonObjectRequest(Request.Method.POST, "https://cloud.example:8443/tnserver/user/device", getBindListJson.getJson(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    GetBindListReponseJson json = GetBindListReponseJson.parse(response);
                    ArrayList<BindDeviceBean> bindDeviceBeans = json.getBindDeviceBeans();

                    // Removing through the iterator lets the list be filtered while it is walked
                    // without a ConcurrentModificationException.
                    Iterator<BindDeviceBean> iterator = bindDeviceBeans.iterator();
                    while (iterator.hasNext()) {
                        BindDeviceBean item = iterator.next();
                        if (!item.getDeviceType().equalsIgnoreCase("W_TALK")) {
                            iterator.remove();
                        }
                    }

                    // With no matching device, unbindDialog offers to open BindDeviceActivity
                    // instead of saving.
                    if (bindDeviceBeans.isEmpty()) {
                        unbindDialog(EditContactsActivity.this);
                    } else {
                        String calculatedTargetNum = null;
                        // A number already 23 characters long leaves the result null, which ends
                        // in the failure toast below.
                        if (number.length() == 23) {
                            calculatedTargetNum = null;
                        } else {
                            calculatedTargetNum = CallFormat.roomNumberT23(getApplicationContext(), bindDeviceBeans
                                    .get(0).getDevNum(), number);
                        }

                        if (calculatedTargetNum == null) {
                            Toast.makeText(getApplicationContext(), "保存失败，请输入完整的23位号码", Toast.LENGTH_SHORT).show();
                        } else if (calculatedTargetNum.length() != 23) {
                            Toast.makeText(getApplicationContext(), "保存失败，请输入完整的23位号码", Toast.LENGTH_SHORT).show();
                        } else {
                            save23(name, calculatedTargetNum);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or converting ends in the same failure toast
                    // after the stack trace is printed.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "保存失败，请输入完整的23位号码", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "保存失败,请检查网络或者输入完整的23位号码", Toast.LENGTH_SHORT).show();

            }
        });

        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getApplicationContext());
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(request);
    }


    /**
     * Static, so it depends only on the passed context; the positive button starts
     * BindDeviceActivity from that context and the negative button just dismisses.
     */
    private static void unbindDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("保存失败")
                .setMessage("请先绑定分机!\n或者输入完整的23位号码")
                .setPositiveButton("马上绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(context, BindDeviceActivity.class);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Builds a location remark and updates or inserts the contact. A non-null sipURI that is not
     * 23 characters returns silently, while null passes the check. The remark joins the six
     * labels, adding " - " after each non-empty one except the room: garden "A", building "3" and
     * room "101" with the rest empty give "A - 3 - 101", and garden "A" alone gives "A - ".
     */
    public void save23(String name, final String sipURI) {

        if (sipURI != null && sipURI.length() != 23) {
            return;
        }

        String remark = "";
        remark += gardenTxt.getText().toString();
        if (!"".equals(gardenTxt.getText().toString()))
            remark += " - ";
        remark += subGardenTxt.getText().toString();
        if (!"".equals(subGardenTxt.getText().toString()))
            remark += " - ";
        remark += buildingTxt.getText().toString();
        if (!"".equals(buildingTxt.getText().toString()))
            remark += " - ";
        remark += unitTxt.getText().toString();
        if (!"".equals(unitTxt.getText().toString()))
            remark += " - ";
        remark += floorTxt.getText().toString();
        if (!"".equals(floorTxt.getText().toString()))
            remark += " - ";
        remark += roomTxt.getText().toString();

        // A non-empty auto_id means a contact came in through the intent, so it is updated with
        // its current friend flag and the screen closes; otherwise addFirend inserts it.
        if (auto_id != null && auto_id.trim().length() > 0) {
            updateContacts(this, auto_id, name, null, sipURI, myContacts.isFirend(), remark);
            if (agenFirendCheckBox.isChecked()) {

            }
            finish();
        } else {
            addFirend(name, sipURI, remark);
        }
    }

    /**
     * Single-line list adapter over one level's Tree list; it holds the caller's list object
     * itself, so the activity's clear and addAll followed by notifyDataSetChanged are what refresh
     * an open picker.
     */
    class Adapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<GetTreeReponseJson.Tree> items;

        public Adapter(Context context, ArrayList<GetTreeReponseJson.Tree> list) {
            this.inflater = LayoutInflater.from(context);
            this.items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; the pickers only use the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is supplied, and its TextView is cached
            // in a ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_txt_only_cloud, null);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.txt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameTextView.setText(items.get(position).getText());
            return convertView;
        }

        class ViewHolder {
            public TextView nameTextView;
        }
    }
}
