package www.wrt.huishare.fragment;

/**
 * VIP界面
 */
public class VipFragment extends  BaseFragment {

}
