package nl.nornemex.sketch;

/**
 * This class models an Sketch Page element.
 */
public class PageElement extends SvgNode {

	/**
	 * All values are stored as raw strings with no parsing; the renderer reads only the page
	 * style. For a line element, id, width, height and title hold x1, y1, x2 and y2.
	 */
	private String id;
	private String width;
	private String height;
	private String title;

	public PageElement(ElementStyle style) {
		super(style);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
