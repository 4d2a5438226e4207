package java.awt;

class LightweightGraphicsACImpl extends GraphicsACImpl {
	private Component lwComponent;
	private Rectangle lwMaxClipArea;

	/**
	 * hwAncestor must be comp or one of its ancestors. Otherwise the walk reaches a null parent
	 * and fails. Each step adds that component's offset and narrows the clip to its bounds.
	 */
	LightweightGraphicsACImpl(Component hwAncestor, Component comp) {
		//Calculate transformation between
		//  component and heavyweight ancestor:
		super(hwAncestor);

		lwComponent = comp;
		lwMaxClipArea = new Rectangle(0,0, lwComponent.width, lwComponent.height);
		int hwOriginX = originX, hwOriginY = originY;

		Component temp = comp;
		while (temp != hwAncestor){
			// 1. translate coordinate space
			// 2. calculate maximum cliparea for the component
			translate(temp.x, temp.y);
			Rectangle testClip = new Rectangle(lwMaxClipArea.x+temp.x,
					lwMaxClipArea.y+temp.y,
					lwMaxClipArea.width,
					lwMaxClipArea.height);
			lwMaxClipArea = temp.getBounds().intersection(testClip);
			temp = temp.parent;
		}

		lwMaxClipArea = new Rectangle(hwOriginX + lwMaxClipArea.x, hwOriginY + lwMaxClipArea.y,
				lwMaxClipArea.width,
				lwMaxClipArea.height);

		//Initialize Clip:
		this.setClipImpl(lwMaxClipArea);

		//Initialize color and font from the component
		setColor(lwComponent.getForeground());
		setFont(lwComponent.getFont());
	}

	/**
	 * The clip can never extend past lwMaxClipArea. A null clip resets to that area.
	 */
	void setClipImpl(Rectangle c) {
		if (c == null){
			super.setClipImpl( lwMaxClipArea );
		}
		else {
			super.setClipImpl( c.intersection( lwMaxClipArea ) );
		}
	}
	//returns the background color of the lightweight component
	Color getDefaultBackground(){
		if (lwComponent != null){
			return lwComponent.getBackground( );
		}
		return null;
	}
}
