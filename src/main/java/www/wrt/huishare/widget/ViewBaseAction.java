package www.wrt.huishare.widget;

/**
 * A view shown as the drop-down content of a filter tab: told when its panel opens and closes.
 */
public interface ViewBaseAction {

	/** The panel holding this view is being closed. */
	public void hide();

	/** The panel holding this view is being opened. */
	public void show();
}
