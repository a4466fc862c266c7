/*
 * Plain holder that GetStudyInfoList fills and StudyAdapter reads.
 */
package cc.jalnotra.jy365.data;

// one study item: its name and the addresses of its page, video and cover image
public class StudyInfo {
	public String name;
	public String html;
	public String video;
	public String image;
}
