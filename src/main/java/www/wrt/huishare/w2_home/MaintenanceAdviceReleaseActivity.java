/*
 * Reuses the whole repair form with type "2". After success it opens service tab 3, and the
 * address field is hidden, not checked and not sent.
 */
package www.wrt.huishare.w2_home;

/**
 * 投诉建议发布/修改（物业服务发布页的第三个标签，type 2）：与报修表单相同，只是不填地址。
 */
public class MaintenanceAdviceReleaseActivity extends MaintenanceDisabilitiesReleaseActivity {

	@Override
	protected String getType() {
		return "2";
	}

	@Override
	protected int getServiceTab() {
		return 3;
	}

	@Override
	protected boolean hasAddress() {
		return false;
	}
}
