/*
 * Plain holder that LabelLayer.draw fills and hands to MapDrawer.drawLabelBox.
 */
package VelreLia.Main;

/** One data field box on the map (MapDrawer.drawLabelBox): place and size in px, title and value. */
class LabelBox {
	float x, y;
	int width, height;
	/**
	 * Title and value start empty, never null.
	 */
	String title = "", value = "";
}
