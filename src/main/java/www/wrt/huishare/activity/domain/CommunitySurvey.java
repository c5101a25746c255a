/*
 * Plain holder for one survey: title, body, author and add time, then number and the five answer
 * counts. All eleven fields are Strings with plain getters and setters, and no arithmetic is done
 * on any of them.
 */
package www.wrt.huishare.activity.domain;

/**
 * A community survey with its vote counts per answer (best .. worst), all kept as strings.
 */
public class CommunitySurvey {
	private String id;
	private String title;
	private String content;
	private String author;
	private String add_time;
	/**
	 * number is stored on its own; nothing here ties it to the five counts below or checks it
	 * against their sum.
	 */
	private String number;
	/**
	 * The five counts run from best to worst in this order and are text, so they must be parsed
	 * before any comparison; compared as strings, "10" would sort before "9".
	 */
	private String best;
	private String better;
	private String good;
	private String bad;
	private String worst;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getBest() {
		return best;
	}

	public void setBest(String best) {
		this.best = best;
	}

	public String getBetter() {
		return better;
	}

	public void setBetter(String better) {
		this.better = better;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getBad() {
		return bad;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}

	public String getWorst() {
		return worst;
	}

	public void setWorst(String worst) {
		this.worst = worst;
	}
}
