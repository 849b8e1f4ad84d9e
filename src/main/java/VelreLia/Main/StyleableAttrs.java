package VelreLia.Main;

/** The attribute sets FlowLayout and its LayoutParams read (res/values/attrs.xml). */
final class StyleableAttrs {

	static final int[] flowLayout = R.styleable.FlowLayout;
	static final int[] flowLayoutLayoutParams = R.styleable.FlowLayout_LayoutParams;

	private StyleableAttrs() {
	}
}
