package www.wrt.huishare.theshy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.CommunitySurvey;
import www.wrt.huishare.adapter.CommunitySurveyAdapter;

/**
 * 社区调查列表（MySheQuDiaoChaActivity）：行内容同 CommunitySurveyAdapter，但不显示“参与”按钮，
 * 整行点击由页面的 OnItemClickListener 打开调查页。
 */
public class SheQuDiaoChaAdapter extends CommunitySurveyAdapter {

    public SheQuDiaoChaAdapter(Context context, ArrayList<CommunitySurvey> allList) {
        super(context, allList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.bt_participate).setVisibility(View.GONE);
        return view;
    }
}
