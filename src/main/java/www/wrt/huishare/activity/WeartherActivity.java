/*
 * Shows a weather forecast passed in through the launching Intent. onCreate reads the
 * "weatherInfos" list, findViews binds the layout's widgets, and initViews fills the top panel
 * from the first entry and hands the rest to MyAdapter for the list below. The list field wInfos
 * is shared by initViews and the adapter. initViews removes the first entry before the adapter is
 * created, so the list rows start at the second entry. A progress dialog is shown at the start of
 * onCreate and dismissed at the end of initViews, on the same call path.
 */
package www.wrt.huishare.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.WeatherIndex;
import www.wrt.huishare.activity.domain.WeatherInfo;
import www.wrt.huishare.utils.WeatherImageUtil;
import www.wrt.huishare.widget.CustomProgressDialog;
import www.wrt.huishare.widget.MyListView;


public class WeartherActivity extends Activity implements View.OnClickListener {
    
    private TextView tx_city, tianqi_zhuangkuang, tx_wind,
    tianqi_wendu, tx_week, tx_temperature_variation, tx_pm25, tx_des, tx_zs;
    private ListView weather_info_lv;
    private ImageView tianqi_img;
    private TextView tianqi_date;
    private ArrayList<WeatherInfo> wInfos;
    private Calendar now;
    private MyAdapter adapter;
    /**
     * Hour of day, 0 to 23, read once in onCreate, so the day or night background does not change
     * while the activity stays open.
     */
    private int time;
    private View weather_layout;
    private CustomProgressDialog dialog;
    private PullToRefreshScrollView scrollView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_activity_wearther);
        dialog = CustomProgressDialog.createDialog(this);
        dialog.show();
        getIntent();
        now = Calendar.getInstance();
        time = now.get(Calendar.HOUR_OF_DAY);
        // The cast is unchecked; if the extra is absent the list is null, the top panel keeps its
        // layout defaults and the adapter reports zero rows.
        wInfos = (ArrayList<WeatherInfo>) getIntent().getSerializableExtra("weatherInfos");
        findViews();
        // findViews must run first because initViews writes to the widget fields it sets.
        initViews();
    }
    private void findViews() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        weather_layout = findViewById(R.id.weather_layout);
        tx_city = (TextView) findViewById(R.id.city_name);
        tianqi_zhuangkuang = (TextView) findViewById(R.id.weather_conditions);
        tianqi_wendu = (TextView) findViewById(R.id.temperature);
        tx_week = (TextView) findViewById(R.id.week);
        tx_wind = (TextView) findViewById(R.id.wind);
        tx_temperature_variation = (TextView) findViewById(R.id.temperature_variation);
        tx_pm25 = (TextView) findViewById(R.id.pm25);
        tx_zs = (TextView) findViewById(R.id.zs);
        tx_des = (TextView) findViewById(R.id.des);
        tianqi_img = (ImageView) findViewById(R.id.weather_img);
        weather_info_lv = (MyListView) findViewById(R.id.weather_lv);
    }
    private void initViews() {
        // Day background from 06:00 up to 18:59; for example hour 18 gives day, while hour 19 or
        // hour 5 gives night.
        if (time < 19 && time >= 6) {
            weather_layout.setBackgroundResource(R.drawable.tianqibeijing);
        } else {
            weather_layout.setBackgroundResource(R.drawable.yewantianqibeijing);
        }
        if (wInfos != null && wInfos.size() > 0) {
            String week = "";
            String temperature = "";
            week = wInfos.get(0).getWeek();
            // temperature starts as the same week text and is only cut down inside the branch
            // below; when week is two characters or shorter, the whole week text, or null, is
            // shown as the temperature.
            temperature = wInfos.get(0).getWeek();
            if (week!=null&&week.length() > 2) {
                // week is cut to its first two characters, but the colon search runs on the
                // untruncated copy held in temperature.
                week = week.substring(0, 2);
                // the current temperature follows the full-width colon in the week text
                int i = temperature.indexOf("：");
                if (i!=-1) {
                    // Keeps the text after the colon and drops the final character; for
                    // "Mon(now：21)" the colon is at index 7, so the result is "21".
                    temperature = temperature.substring(i+1, temperature.length()-1); 
                }
            }
            tx_temperature_variation.setText(wInfos.get(0).getTemperature());
            tianqi_wendu.setText(temperature);
            tx_week.setText(week);
            tx_city.setText(wInfos.get(0).getCurrentCity());
            tianqi_zhuangkuang.setText(wInfos.get(0).getWeather());
            tx_wind.setText(wInfos.get(0).getWind());
            tx_pm25.setText("PM 2.5: "+wInfos.get(0).getPm());
            List<WeatherIndex> weatherIndexs = wInfos.get(0).getWeatherIndexs();
            // Only the first index entry is shown, and only when the list has at least one entry.
            if (weatherIndexs!=null&&!weatherIndexs.isEmpty()) {
                tx_zs.setText(weatherIndexs.get(0).getTitle()+"    "+weatherIndexs.get(0).getZs());
                tx_des.setText(weatherIndexs.get(0).getDes());
            }
            tianqi_img.setImageBitmap(WeatherImageUtil.getWeatherMaxImg(wInfos.get(0).getWeather(), this));
            // today is shown above; the list holds the following days
            wInfos.remove(0);
        }
        adapter = new MyAdapter();
        weather_info_lv.setAdapter(adapter);
        dialog.dismiss();
    }
    
    
    class MyAdapter extends BaseAdapter{
        private LayoutInflater inflater = LayoutInflater.from(WeartherActivity.this);
        @Override
        public int getCount() {
            // A null list gives zero rows, so getItem and getView are not reached with a null
            // wInfos.
            return wInfos != null ? wInfos.size():0;
        }
        @Override
        public Object getItem(int position) {
            return wInfos.get(position);
        }
        @Override
        public long getItemId(int position) {
            return wInfos.size();
        }
        
        public class ViewHolder{
            private TextView tx_xingqi;
            private TextView tx_wendu;
            private ImageView tx_tianqi_img;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.weather_info, null);
                holder.tx_xingqi = (TextView) convertView.findViewById(R.id.tx_xingqi);
                holder.tx_wendu = (TextView) convertView.findViewById(R.id.tx_wentu);
                holder.tx_tianqi_img = (ImageView) convertView.findViewById(R.id.tx_tianqi_img);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (wInfos != null && wInfos.size() > 0) {
                holder.tx_xingqi.setText(wInfos.get(position).getWeek());
                holder.tx_wendu.setText(wInfos.get(position).getTemperature());
                holder.tx_tianqi_img.setImageBitmap(WeatherImageUtil.getWeatherMinImg(wInfos.get(position).getWeather(), WeartherActivity.this));
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // The back key finishes the activity, and the event is still passed on to the superclass
        // afterwards.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
