/*
 * Builds a fixed-size window with the toolbar on top and the image panel below, linked both ways:
 * the toolbar sets the panel's cursor and the panel reads the toolbar's mode. The image path is
 * the first command-line argument.
 */
import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class Ventana extends JFrame {

	private static final long serialVersionUID = 1L;
	
	Barra bar;
	Imagen im;
	
	public Ventana(String ruta) {
		super();
		setTitle("LaNet-vi");
		setSize(810, 660);
		setResizable(false);		
		setLocationRelativeTo(null);
		
		bar=new Barra();
		
		try {
			im = new Imagen(ruta,bar);
		} catch (AWTException e) {
			e.printStackTrace();
		}
		bar.setImagen(im);

		getContentPane().add(bar, BorderLayout.PAGE_START);
		getContentPane().add(im, BorderLayout.CENTER);
		
		setVisible(true);
		addWindowListener(new WindowAdapter() {
			// cierra la ventana
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
	}

	public static void main(String[] args) {
		new Ventana(args[0]);
	}
}
