package www.wrt.huishare.w0_guide;

import www.wrt.huishare.children.TicketWebsiteActivity;

/**
 * 向导页“机票”格子（rl_jipiao）打开的页面：即携程机票网页（TicketWebsiteActivity）。
 */
public class NewsActivity extends TicketWebsiteActivity {
}
