/*
 * Shows an about-us screen with the app's version name and a list of entries fetched from the
 * server, each of which opens a web page when tapped. init wires up the views and the adapter,
 * sends one request tagged with type 1, and shows the waiting view. The reply comes back as a
 * Message to handler. handler hides the waiting view, sorts the outcome into network error, bad
 * content or success, and on success appends the parsed items to arrItems. MyAdapter reads
 * arrItems directly, so notifyDataSetChanged must follow any change to that list. Tapping a row
 * picks one of two web activities based on the row's link prefix.
 */
package com.elvorio.wsy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvorio.wsy.items.UsDetailItem;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.ConfigInfo;
import org.selrivo.net.CallUtils;
import org.selrivo.net.RetrofitUtils;

public class AboutUsActivity extends UIBaseActivity {
    private TextView versionCodeTextView;
    private ListView listView;
    /**
     * Shared by the adapter, the click listener and the handler. It starts empty and is only
     * appended to, and list positions index straight into it.
     */
    private List<UsDetailItem> arrItems;
    private MyAdapter adapter;

    /**
     * 关于我们的活动开始
     *
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        init();
    }

    private void init() {
        // waitingBox is inherited from the base activity. It is raised above its sibling views and
        // stays hidden until the request below goes out.
        waitingBox = findViewById(R.id.section_progress);
        waitingBox.bringToFront();
        waitingBox.setVisibility(View.GONE);
        arrItems = new ArrayList<>();
        //返回按钮
        findViewById(R.id.btnBack).setOnClickListener(this);
        //title
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.label_about_us);
        //获取apk的版本名
        versionCodeTextView = findViewById(R.id.version_code_aboutus_tv);
        // Concatenating with an empty string turns the version name into a String even if it is
        // null, in which case the text shows "null".
        versionCodeTextView.setText("" + Utils.getVersionName(this));
        //getAboutUs
        listView = findViewById(R.id.detail_us_lv);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String linkPath = arrItems.get(position).toUrl;
                String linkStart = "https://mall.example/weixinpl/mshop/".split("/")[0] + "//"
                        + "https://mall.example/weixinpl/mshop/".split("/")[2];
                Intent it;
                // A link under that scheme and host opens in WebviewTabPageActivity with the
                // no-home flag set. Any other link opens in webviewActivity, and both hide the
                // top-right buttons.
                if (linkPath.startsWith(linkStart)) {
                    //表示内部加载
                    it = new Intent(mContext, WebviewTabPageActivity.class);
                    it.putExtra(GlobalConst.WEB_LOAD_URL, linkPath);
                    it.putExtra(GlobalConst.WEB_IF_NOHOME, true);
                    it.putExtra(GlobalConst.WEB_IF_HIDE_TOPRIGHT_ALL, true);
                } else {
                    //表示外部加载
                    it = new Intent(mContext, webviewActivity.class);
                    it.putExtra(GlobalConst.WEB_LOAD_URL, linkPath);
                    it.putExtra(GlobalConst.WEB_IF_HIDE_TOPRIGHT_ALL, true);
                }
                startActivity(it);
            }
        });

        //请求关于我们的列表
        CallUtils.getAboutUs getAboutUs = RetrofitUtils.createApi(this, CallUtils.getAboutUs.class);
        // The request id 1 comes back as the "type" value in handler, whose switch acts only on
        // type 1.
        RetrofitUtils.Request(mContext, 1, getAboutUs.getCall(ConfigInfo.platformId), handler);

        // Shown after the request is queued. Each reply hides it again at the top of
        // handleMessage, but only while mContext is non-null.
        showWaitingView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private class MyAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrItems.size();
        }

        @Override
        public UsDetailItem getItem(int position) {
            return arrItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable key of their own, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UsDetailItem item = getItem(position);

            ViewHolder holder;
            // A null convertView means no row is available for reuse, so a new one is inflated and
            // its holder is stored as the tag. Reused rows only fetch that holder back.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_aboutusdetailes, null);

                holder = new ViewHolder();

                holder.name = convertView.findViewById(R.id.name_aboutusdetail_tv);
                //如果不调用convertView.setTag(holder)保存convertView的话，就每次都需要通过AutoUtils.autoSize();对convertView重新赋值
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The empty-string prefix makes a null title display as "null" instead of failing in
            // setText.
            holder.name.setText("" + item.title);
            return convertView;
        }
    }

    private class ViewHolder {
        TextView name;
    }

    /**
     * Created while the activity is constructed on the main thread and bound to that thread's
     * looper, so handleMessage runs there and may update the views and the adapter.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mContext != null) {
                hideWaitingView();

                // The request helper puts these three bundle keys in the message: the request id,
                // an outcome code, and the raw response text.
                int type = msg.getData().getInt("type");
                int state = msg.getData().getInt("state");
                String response = msg.getData().getString("content");

                // state: 0 成功, 1 网络错误, 2 内容错误
                JSONObject jsContentObj = null;
                // Only replies that are not network errors are parsed. If parsing throws, the
                // state becomes 2, and a parsed object leaves it at 0. A network error therefore
                // skips parsing and goes straight to the network toast.
                if (state != 1) {
                    try {
                        jsContentObj = new JSONObject(response);
                        state = (jsContentObj != null) ? 0 : 2;
                    } catch (Exception e) {
                        state = 2;
                    }
                }

                if (state == 1) {
                    Toast.makeText(mContext, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                } else if (state == 2) {
                    Toast.makeText(mContext, R.string.error_msg_content, Toast.LENGTH_SHORT).show();
                } else {
                    switch (type) {
                        case 1: //getAboutUs
                            try {
                                String result = jsContentObj.getString(GlobalConst._STATUS);
                                // The status field is compared as text with RESULT_OK ("1"). On
                                // any other value the server's msg is shown, and break leaves the
                                // switch before the list is touched.
                                if (result == null || !result.equals(GlobalConst.RESULT_OK)) {
                                    String _msg = jsContentObj.getString(GlobalConst._MSG);
                                    Toast.makeText(mContext, _msg, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                // getJSONArray throws JSONException when "aboutUsList" is missing
                                // or is not an array. That exception, and one from a missing
                                // result or msg key, lands in the catch below.
                                JSONArray array = jsContentObj.getJSONArray("aboutUsList");
                                final int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    UsDetailItem item = new UsDetailItem();
                                    item.setPropertys(obj);
                                    // Items are appended to the existing entries and never replace
                                    // them, so a second successful reply would add duplicates.
                                    arrItems.add(item);
                                }
                                // Required after the loop; without it the ListView keeps its old
                                // count of rows.
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                Toast.makeText(mContext, R.string.error_msg_content, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        }
    };
}
