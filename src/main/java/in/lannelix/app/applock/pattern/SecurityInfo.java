/*
 * Holds one password record with its security question id, question text and answer, plus a flag
 * that tells a real record from a placeholder. The public constructor clears the flag and empty()
 * sets it.
 */
package in.lannelix.app.applock.pattern;

/**
 * Contains a user's password information, as well as the security question and
 * answer
 * 
 *
 */
public class SecurityInfo {
	private int id;
	private String password;
	private long questionId;
	private String questionText;
	private String answer;
	private boolean isEmpty;
	
	/**
	 * Leaves id and questionId at 0 and password, question text and answer null; only the empty
	 * flag is set.
	 */
	private SecurityInfo(){
		setEmpty(true);
	}
	
	public SecurityInfo(int id, String password, long questionId, String questionText,
			String answer) {
		this.id = id;
		this.password = password;
		this.questionId = questionId;
		this.questionText = questionText;
		this.answer = answer;
		this.isEmpty = false;
	}
	
	public static SecurityInfo empty(){
		return new SecurityInfo();
	}

	public String getAnswer() {
		return answer;
	}

	public String getPassword() {
		return password;
	}

	public long getQuestionId() {
		return questionId;
	}

	public String getQuestionText() {
		return questionText;
	}

	public int getId() {
		return id;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setAnswer(String answerInput) {
		this.answer = answerInput;
	}


	public void setPassword(String password) {
		this.password = password;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	/**
	 * The flag can be changed after construction, so an object built from a stored row can later
	 * be marked empty.
	 */
	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}
}
