/*
 * Forwards drag and move events to Imagen, so box drawing, panning and the cursor follow the
 * pointer.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class Imagen_mouseMotionAdapter extends MouseMotionAdapter {

	
	private Imagen adaptee;

	Imagen_mouseMotionAdapter(Imagen adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseDragged(MouseEvent e) {
		adaptee.imgMouseDragged(e);
	}

	public void mouseMoved(MouseEvent e) {
		adaptee.imgMouseMoved(e);
	}
}
