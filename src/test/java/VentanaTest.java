import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test for each thing the program does, on a real Ventana: Barra's buttons are clicked and mouse
 * events go to the Imagen panel through its adapters. Each pixel of the test image holds its own
 * coordinates (x<<10 | y), so what the panel paints tells which part of the image it shows.
 */
public class VentanaTest {

	static final int ROJO = Color.red.getRGB();
	static File archivo;
	Ventana ventana;

	@BeforeClass
	public static void escribeImagen() throws Exception {
		BufferedImage b = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 600; y++)
				b.setRGB(x, y, x << 10 | y);
		archivo = File.createTempFile("imagen", ".png");
		archivo.deleteOnExit();
		ImageIO.write(b, "png", archivo);
		// Loads the file into the toolkit's image cache, so the panel's first paint finds its size.
		new ImageIcon(archivo.getPath());
	}

	@Before
	public void abre() throws Exception {
		SwingUtilities.invokeAndWait(() -> ventana = new Ventana(archivo.getPath()));
	}

	@After
	public void cierra() throws Exception {
		SwingUtilities.invokeAndWait(() -> ventana.dispose());
	}

	void raton(int... eventos) throws Exception {
		// Each event is given as id, button, x, y.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < eventos.length; i += 4)
				ventana.im.dispatchEvent(new MouseEvent(ventana.im, eventos[i], System.currentTimeMillis(), 0,
						eventos[i + 2], eventos[i + 3], 1, false, eventos[i + 1]));
		});
	}

	void arrastra(int x1, int y1, int x2, int y2) throws Exception {
		raton(MouseEvent.MOUSE_PRESSED, 1, x1, y1, MouseEvent.MOUSE_DRAGGED, 0, x2, y2, MouseEvent.MOUSE_RELEASED, 1, x2, y2);
	}

	void clic(int boton, int x, int y) throws Exception {
		raton(MouseEvent.MOUSE_PRESSED, boton, x, y, MouseEvent.MOUSE_RELEASED, boton, x, y, MouseEvent.MOUSE_CLICKED, boton, x, y);
	}

	void pulsa(JButton boton) throws Exception {
		SwingUtilities.invokeAndWait(() -> boton.doClick());
	}

	BufferedImage pinta() throws Exception {
		BufferedImage p = new BufferedImage(ventana.im.getWidth(), ventana.im.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics g = p.getGraphics();
			ventana.im.paint(g);
			g.dispose();
		});
		return p;
	}

	/** The image point that the panel shows at x, y. */
	static Point punto(BufferedImage p, int x, int y) {
		int rgb = p.getRGB(x, y) & 0xFFFFFF;
		return new Point(rgb >> 10, rgb & 0x3FF);
	}

	static Point esquina(BufferedImage p) {
		return punto(p, p.getWidth() - 1, p.getHeight() - 1);
	}

	static void cerca(Point esperado, Point visto) {
		assertTrue(esperado + " != " + visto, Math.abs(esperado.x - visto.x) <= 2 && Math.abs(esperado.y - visto.y) <= 2);
	}

	/** Checks that the panel now shows what antes showed from x1,y1 to x2,y2, and returns it. */
	BufferedImage muestra(BufferedImage antes, int x1, int y1, int x2, int y2) throws Exception {
		BufferedImage p = pinta();
		cerca(punto(antes, x1, y1), punto(p, 0, 0));
		cerca(punto(antes, x2 - 1, y2 - 1), esquina(p));
		return p;
	}

	/** Checks that the panel still shows the view that antes showed. */
	void mismaVista(BufferedImage antes) throws Exception {
		BufferedImage p = pinta();
		assertEquals(punto(antes, 0, 0), punto(p, 0, 0));
		assertEquals(esquina(antes), esquina(p));
	}

	@Test
	public void abreLaImagenEntera() throws Exception {
		assertEquals(810, ventana.getWidth());
		assertEquals(660, ventana.getHeight());
		assertEquals(0, ventana.bar.getY());
		assertEquals(40, ventana.im.getY());
		BufferedImage p = pinta();
		assertEquals(new Point(0, 0), punto(p, 0, 0));
		cerca(new Point(799, 599), esquina(p));
		assertEquals(Barra.ZOOM, ventana.bar.getEstado());
		assertEquals(Cursor.CUSTOM_CURSOR, ventana.im.getCursor().getType());

		// A panel painted before its image has arrived (here through a pipe) shows it whole once
		// it has loaded.
		File otro = new File(archivo.getPath() + ".fifo");
		otro.deleteOnExit();
		new ProcessBuilder("mkfifo", otro.getPath()).start().waitFor();
		Imagen im = new Imagen(otro.getPath(), ventana.bar);
		im.paint(p.getGraphics());
		Files.write(otro.toPath(), Files.readAllBytes(archivo.toPath()));
		new ImageIcon(im.imagen);
		p = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		im.paint(p.getGraphics());
		cerca(new Point(799, 599), esquina(p));
	}

	@Test
	public void losBotonesCambianElModo() throws Exception {
		pulsa(ventana.bar.iconMove);
		assertTrue(ventana.bar.iconMove.isSelected());
		assertFalse(ventana.bar.iconZoom.isSelected());
		assertEquals(Cursor.HAND_CURSOR, ventana.im.getCursor().getType());
		arrastra(100, 100, 300, 250);
		assertNotEquals(ROJO, pinta().getRGB(100, 100));

		pulsa(ventana.bar.iconZoom);
		assertTrue(ventana.bar.iconZoom.isSelected());
		assertFalse(ventana.bar.iconMove.isSelected());
		assertEquals(Cursor.CUSTOM_CURSOR, ventana.im.getCursor().getType());
		arrastra(100, 100, 300, 250);
		assertEquals(ROJO, pinta().getRGB(100, 100));
	}

	@Test
	public void ampliaElRecuadro() throws Exception {
		// A press away from a drawn box starts another. A 4:3 box, clicked 3 pixels outside its
		// edge: that part fills the panel.
		BufferedImage antes = pinta();
		arrastra(600, 450, 700, 500);
		arrastra(100, 100, 500, 400);
		assertEquals(ROJO, pinta().getRGB(100, 100));
		clic(1, 503, 250);
		antes = muestra(antes, 100, 100, 500, 400);

		// A flat box, 400 by 0, is stretched to 400 by 300 around its middle, just room enough below.
		arrastra(200, 450, 600, 450);
		clic(1, 400, 450);
		antes = muestra(antes, 200, 300, 600, 600);

		// A tall box, 100 by 300, is widened to 400 by 300, just room enough on the right.
		arrastra(550, 150, 650, 450);
		clic(1, 600, 300);
		antes = muestra(antes, 400, 150, 800, 450);

		// The box's end is held within 800 by 600; a click far outside drops it and keeps the view.
		arrastra(100, 100, 2000, 2000);
		BufferedImage p = pinta();
		assertEquals(ROJO, p.getRGB(799, 300));
		assertEquals(ROJO, p.getRGB(400, 599));
		clic(1, 50, 50);
		assertNotEquals(ROJO, pinta().getRGB(100, 100));
		mismaVista(antes);
	}

	@Test
	public void deshaceLosZooms() throws Exception {
		BufferedImage entera = pinta();
		arrastra(100, 100, 500, 400);
		clic(1, 300, 250);
		BufferedImage primero = pinta();
		arrastra(100, 100, 500, 400);
		clic(1, 300, 250);
		clic(3, 300, 250);
		mismaVista(primero);

		// In move mode the left button keeps the view and the right one undoes.
		pulsa(ventana.bar.iconMove);
		clic(1, 300, 250);
		mismaVista(primero);
		clic(3, 300, 250);
		mismaVista(entera);
		// Nothing left to undo: the view stays.
		clic(3, 300, 250);
		mismaVista(entera);
	}

	@Test
	public void desplazaLaVista() throws Exception {
		arrastra(100, 100, 500, 400);
		clic(1, 300, 250);
		pulsa(ventana.bar.iconMove);
		BufferedImage antes = pinta();
		// The image follows the hand: what was at 200,100 comes to the top left corner.
		arrastra(400, 300, 200, 200);
		cerca(punto(antes, 200, 100), punto(pinta(), 0, 0));

		// A long drag pins the view at the image's edge, keeping its size.
		Point tamano = esquina(antes);
		tamano.translate(-punto(antes, 0, 0).x, -punto(antes, 0, 0).y);
		arrastra(400, 300, 5400, 5300);
		BufferedImage p = pinta();
		assertEquals(new Point(0, 0), punto(p, 0, 0));
		cerca(tamano, esquina(p));
		arrastra(400, 300, -4600, -4700);
		p = pinta();
		cerca(new Point(799, 599), esquina(p));
		cerca(new Point(799 - tamano.x, 599 - tamano.y), punto(p, 0, 0));
	}

	@Test
	public void cerrarLaVentanaTerminaElPrograma() throws Exception {
		String ruta = new File(Ventana.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
				+ new File(Cierre.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Process hijo = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", ruta,
				Cierre.class.getName(), archivo.getPath()).inheritIO().start();
		boolean termino = hijo.waitFor(60, TimeUnit.SECONDS);
		hijo.destroyForcibly();
		assertTrue(termino);
		assertEquals(0, hijo.exitValue());
	}

	/** Run in a child JVM: opens the window and closes it as the window manager would. */
	public static class Cierre {
		public static void main(String[] args) {
			Ventana v = new Ventana(args[0]);
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(v, WindowEvent.WINDOW_CLOSING));
		}
	}
}
