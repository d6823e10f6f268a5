/*
 * Groups integer attribute identifiers for each custom view into arrays, and pairs each array with
 * index constants giving the position of one attribute inside it. Code that reads attributes finds
 * an attribute by its index constant rather than by its place in the source list.
 */
package nl.nornemex.gomapforms;

public final class Styleables {

	/**
	 * The index constants are not declared in array order: paperColor is 3, so it selects the
	 * fourth entry of this array.
	 */
	public static final int[] FreeDrawingView = { 0x010100d4,
			0x7f010000, 0x7f010001, 0x7f010002 };

	public static final int FreeDrawingView_android_background = 0;

	public static final int FreeDrawingView_paperColor = 3;

	public static final int FreeDrawingView_paperHeight = 2;

	public static final int FreeDrawingView_paperWidth = 1;

	public static final int[] LoadingImageView = { 0x7f010003,
			0x7f010004, 0x7f010005 };

	public static final int LoadingImageView_circleCrop = 2;

	public static final int LoadingImageView_imageAspectRatio = 1;

	public static final int LoadingImageView_imageAspectRatioAdjust = 0;

	public static final int[] SignInButton = { 0x7f010006, 0x7f010007,
			0x7f010008 };

	public static final int SignInButton_buttonSize = 0;

	public static final int SignInButton_colorScheme = 1;

	public static final int SignInButton_scopeUris = 2;

	public static final int[] SplitPaneLayout = { 0x7f010009,
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
			0x7f01000e };

	public static final int SplitPaneLayout_orientation = 0;

	public static final int SplitPaneLayout_splitterBackground = 4;

	public static final int SplitPaneLayout_splitterDraggingBackground = 5;

	public static final int SplitPaneLayout_splitterMovable = 2;

	public static final int SplitPaneLayout_splitterPosition = 3;

	public static final int SplitPaneLayout_splitterSize = 1;

}
