/**
 * Keeps the scroll offset in static fields, so all instances share one viewport; scrollTo moves an
 * axis only for a target well inside the map.
 */
class Viewport {
	static int offsetX;
	static int offsetY;
	static int marginX;
	static int marginY;
	static int maxX, maxY;
	static int reserved = 0;

	public Viewport(int offsetX1, int offsetY1, int marginX1, int marginY1,
			int maxX1, int maxY1) {
		offsetX = offsetX1;
		offsetY = offsetY1;
		marginX = marginX1;
		marginY = marginY1;
		maxX = maxX1;
		maxY = maxY1;

	}

	public void setOffset(int offsetX1, int offsetY1)
	{
		offsetX = offsetX1;
		offsetY = offsetY1;

	}

	public void scrollTo(int x, int y){
		// With marginX 40 and maxX 300, x 100 gives offsetX 60, while x 30 or 270 leaves it
		// unchanged.
		if(x > marginX && x < maxX - marginX){
			offsetX = x - marginX;
		}
		if( y > marginY && y < maxY - marginY){
			offsetY = y - marginY;
		}

	}
}
