package VelreLia.Main;

/** A titled value box of the label layer (MapDrawer.drawLabelBox). */
class LabelBox {
	float x, y;
	int width, height;
	String title = "", value = "";
}
