/*
 * Forwards press, click and release events from the panel to the matching img methods of the
 * Imagen it was built with.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Imagen_mouseAdapter extends MouseAdapter {

	private Imagen adaptee;

	Imagen_mouseAdapter(Imagen adaptee) {
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e) {
		adaptee.imgMousePressed(e);
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.imgMouseClicked(e);
	}

	public void mouseReleased(MouseEvent e) {
		adaptee.imgMouseReleased(e);
	}
}
