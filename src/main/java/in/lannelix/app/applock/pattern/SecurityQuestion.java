package in.lannelix.app.applock.pattern;

/**
 * A Question object that contains its string description and id so that we know
 * how to retrieve the question when the description is needed
 * 
 *
 */
public class SecurityQuestion {
	private long id;
	private String description;

	public String getDescription() {
		return description;
	}

	public SecurityQuestion(long id, String description) {
		this.id = id;
		this.description = description;
	}

	public long getId() {
		return id;
	}

}
