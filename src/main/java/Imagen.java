/*
 * Shows an image stretched over the whole panel, drawing only a source rectangle of it bounded by
 * imagenxInic, imagenxFin, imagenyInic and imagenyFin, so zooming and panning only change those
 * four bounds. Mouse events arrive through the two adapter classes and are routed by the mode read
 * from Barra. In zoom mode a drag draws a red box in panel coordinates; a left click inside it
 * widens the box toward 4:3, maps it into image coordinates and pushes the old bounds on
 * pilaZooms, and a non-left click pops them back. In move mode press, drag and release pan the
 * bounds while keeping them inside the image.
 */
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Stack;

import javax.swing.JPanel;

public class Imagen extends JPanel {
	
	Image imagen;
	/**
	 * Each entry is an ArrayList of four Integers in the order xInic, xFin, yInic, yFin; popping
	 * one restores those bounds exactly.
	 */
	Stack pilaZooms;
	Barra barra;
	
	/* Variables para guardar las coordenadas del recuadro */
	private int xInic, yInic, xFin, yFin;
	/**
	 * The part of the image drawn, in image pixels; paint scales it to fill the panel.
	 */
	private int imagenxInic, imagenyInic, imagenxFin, imagenyFin;
	/**
	 * Bounds saved at the press of a move drag; each drag event offsets these rather than the
	 * current bounds, so the pan follows the total movement since the press instead of adding up.
	 */
	private int imagenxInicOrig, imagenxFinOrig, imagenyInicOrig, imagenyFinOrig;

	/* Ponerlas globales para que paint las pueda acceder */
	private int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	
	private int altoImagen, largoImagen;
	
	/**
	 * Press corner and current corner of the box in panel pixels; they are not ordered, so callers
	 * take min and max.
	 */
	private int cuadradoxInic = 0, cuadradoyInic = 0, cuadradoxFin = 0, cuadradoyFin = 0;
	private int manoxInic = 0, manoyInic = 0;
	
	private int cantPuntos = 0;
	/**
	 * hayCuadrado marks a drawn box, hayMano a move drag in progress, primeraVez that the image
	 * size is not yet known.
	 */
	private boolean hayCuadrado = false, hayMano = false, primeraVez = true;
	
	private static final long serialVersionUID = 1L;
	
	public Imagen(String ruta, Barra barra) throws AWTException {
		this.barra = barra;
		pilaZooms = new Stack();
		imagen = Toolkit.getDefaultToolkit().getImage(ruta);
		// The image may still be loading here, so width and height can be -1. paint reads them
		// again until they are known.
		altoImagen = imagen.getHeight(this);
		largoImagen = imagen.getWidth(this);
		imagenxInic = 0;
		imagenxFin = largoImagen;
		imagenyInic = 0;
		imagenyFin = altoImagen;

		setSize(800, 600);
		setBorder(null);
		addMouseListener(new Imagen_mouseAdapter(this));
		addMouseMotionListener(new Imagen_mouseMotionAdapter(this));
		repaint();
	}

	public void paint(Graphics g) {
		// Sizes are re-read until known, because the constructor may have got -1 while the image
		// was loading.
		if(primeraVez){
			imagenxInic = 0;
			imagenyInic = 0;
			imagenxFin = imagen.getWidth(this);
			imagenyFin = imagen.getHeight(this);
			altoImagen = imagen.getHeight(this);
			largoImagen = imagen.getWidth(this);
			primeraVez = largoImagen < 0 || altoImagen < 0;
		}		
		/* Dibujar la imagen */
		g.drawImage(imagen, 0, 0, this.getSize().width, this.getSize().height, imagenxInic, imagenyInic, imagenxFin, imagenyFin, this);	
		if (hayCuadrado) {
			x1 = Math.min(cuadradoxInic, cuadradoxFin);
			x2 = Math.max(cuadradoxInic, cuadradoxFin);
			y1 = Math.min(cuadradoyInic, cuadradoyFin);
			y2 = Math.max(cuadradoyInic, cuadradoyFin);
			g.setColor(Color.red);
			// One is subtracted because drawRect covers width+1 pixels; with x1=10 and x2=20 the
			// outline spans columns 10 to 19.
			g.drawRect(x1, y1, x2-x1-1, y2-y1-1);
		}
	}

	public void imgMousePressed(MouseEvent e) {
		if(barra.getEstado() == barra.ZOOM){					
			cantPuntos = 1;
			// These are shared with imgMouseClicked, which tests its click against them before
			// recomputing them.
			x1 = Math.min(cuadradoxInic, cuadradoxFin);
			x2 = Math.max(cuadradoxInic, cuadradoxFin);
			y1 = Math.min(cuadradoyInic, cuadradoyFin);
			y2 = Math.max(cuadradoyInic, cuadradoyFin);
			/* Control para cuando se clickea fuera del cuadrado */
			if ((!hayCuadrado)
					|| (hayCuadrado && (e.getX() <= x1-5 || e.getX() >= x2+5 || e.getY() <= y1-5 || e.getY() >= y2+5))) {				
				// Reached only outside the box plus a 5 pixel margin; a press inside keeps the box
				// so the following click can zoom into it.
				cuadradoxInic = e.getX();
				cuadradoyInic = e.getY();
				cuadradoxFin = e.getX();
				cuadradoyFin = e.getY();
			}
		}
		
		// Only the first press of a drag takes the snapshot; hayMano is cleared again on release.
		if(barra.getEstado() == barra.MOVE && !hayMano){			
			hayMano = true;
			imagenxInicOrig = imagenxInic;
			imagenxFinOrig = imagenxFin;
			imagenyInicOrig = imagenyInic;
			imagenyFinOrig = imagenyFin;
			manoxInic = e.getX();
			manoyInic = e.getY();			
		}		
	}

	public void imgMouseDragged(MouseEvent e) {
		//Se creo un cuadrado
		if(barra.getEstado() == barra.ZOOM){			
			hayCuadrado = true;
			cantPuntos = 1;
			// The corner is clamped to the 800 by 600 panel size set in the constructor.
			cuadradoxFin = Math.max(0, Math.min(e.getX(), 800));
			cuadradoyFin = Math.max(0, Math.min(e.getY(), 600));
			repaint();
		}
		//Se esta moviendo la imagen
		if(barra.getEstado() == barra.MOVE){			
			// Negated so the view moves against the pointer and the image appears to follow the
			// hand. Panel pixels are scaled to image pixels by view width over panel width: with a
			// view 400 wide in an 800 panel, dragging 100 right shifts both bounds by -100*400/800
			// = -50.
			int desplazamientoX = -(e.getX() - manoxInic);
			int desplazamientoY = -(e.getY() - manoyInic);
			if(imagenxInicOrig + desplazamientoX*(imagenxFinOrig - imagenxInicOrig)/getWidth() >= 0 &&
					imagenxFinOrig + desplazamientoX*(imagenxFinOrig - imagenxInicOrig)/getWidth() <= imagen.getWidth(this)){
				imagenxInic = imagenxInicOrig + desplazamientoX*(imagenxFinOrig - imagenxInicOrig)/getWidth();
				imagenxFin = imagenxFinOrig + desplazamientoX*(imagenxFinOrig - imagenxInicOrig)/getWidth();
			}else if(imagenxInicOrig + desplazamientoX*(imagenxFinOrig - imagenxInicOrig)/getWidth() < 0){
				imagenxInic = 0;
				imagenxFin = imagenxFinOrig - imagenxInicOrig;
			}else{
				imagenxFin = imagen.getWidth(this);
				imagenxInic = imagen.getWidth(this) - (imagenxFinOrig - imagenxInicOrig);
			}
			if(imagenyInicOrig + desplazamientoY*(imagenyFinOrig - imagenyInicOrig)/getHeight() >= 0 &&
					imagenyFinOrig + desplazamientoY*(imagenyFinOrig - imagenyInicOrig)/getHeight() <= imagen.getHeight(this)){
				imagenyInic = imagenyInicOrig + desplazamientoY*(imagenyFinOrig - imagenyInicOrig)/getHeight();
				imagenyFin = imagenyFinOrig + desplazamientoY*(imagenyFinOrig - imagenyInicOrig)/getHeight();
			}else if(imagenyInicOrig + desplazamientoY*(imagenyFinOrig - imagenyInicOrig)/getHeight() < 0){
				imagenyInic = 0;
				imagenyFin = imagenyFinOrig - imagenyInicOrig;
			}else{
				imagenyFin = imagen.getHeight(this);
				imagenyInic = imagen.getHeight(this) - (imagenyFinOrig - imagenyInicOrig);
			}
			repaint();
		}		
	}
	
	public void imgMouseMoved(MouseEvent e){
		//Se esta moviendo el cursor con el cuadrado dibujado
		if(barra.getEstado() == barra.ZOOM){
			if (hayCuadrado) {
				x1 = Math.min(cuadradoxInic, cuadradoxFin);
				x2 = Math.max(cuadradoxInic, cuadradoxFin);
				y1 = Math.min(cuadradoyInic, cuadradoyFin);
				y2 = Math.max(cuadradoyInic, cuadradoyFin);
				// The zoom cursor, centred on its hotspot (16,16), shows that a click here will
				// zoom; the same margin is used by imgMouseClicked.
				if ((e.getX() > x1-5 && e.getX() < x2+5 && e.getY() > y1-5 && e.getY() < y2+5)) {				
					Image curZoom = Toolkit.getDefaultToolkit().getImage(getClass().getResource("curZoom.gif"));
					setCursor(Toolkit.getDefaultToolkit().createCustomCursor(curZoom,new Point(16,16),null));
				}else{
					Image curPencil = Toolkit.getDefaultToolkit().getImage(getClass().getResource("curPencil.gif"));
					setCursor(Toolkit.getDefaultToolkit().createCustomCursor(curPencil,new Point(0,0),null));
				}
			}
		}		
	}

	public void imgMouseReleased(MouseEvent e) {
		if(barra.getEstado() == barra.ZOOM){			
			// The pointer ends at the box corner, which is inside the click margin, so the zoom
			// cursor is shown at once.
			cantPuntos = 2;
			Image curZoom = Toolkit.getDefaultToolkit().getImage(getClass().getResource("curZoom.gif"));
			setCursor(Toolkit.getDefaultToolkit().createCustomCursor(curZoom,new Point(16,16),null));
		}
		if(barra.getEstado() == barra.MOVE){
			hayMano = false;
		}
	}

	/**
	 * In zoom mode a left click inside the box zooms, a left click elsewhere drops the box, and
	 * any other button pops the previous view; in move mode only the right button pops it.
	 */
	public void imgMouseClicked(MouseEvent e) {
		if(barra.getEstado() == barra.ZOOM){			
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (hayCuadrado) {
					if (e.getX() > x1-5 && e.getX() < x2+5 && e.getY() > y1-5 && e.getY() < y2+5) {					
						x1 = Math.min(cuadradoxInic, cuadradoxFin);
						x2 = Math.max(cuadradoxInic, cuadradoxFin);
						y1 = Math.min(cuadradoyInic, cuadradoyFin);
						y2 = Math.max(cuadradoyInic, cuadradoyFin);
						// Sumo algo para no tener problemas al dividir por cero y poder ver la maxima ampliacion		
						if (y2 - y1 == 0)
							y2++;

						// The box is stretched toward 4:3 to match the 800 by 600 panel. For
						// example, a box 100 wide and 150 tall gives diferencia 200-100=100, so
						// each side grows 50 and the box becomes 200 wide. A square box is
						// widened the same way.
						if ((float) (x2 - x1) / (y2 - y1) <= 1) {
							int diferencia = (y2 - y1) * 4 / 3 - (x2 - x1);

							if (800 - x2 >= Math.floor(diferencia / 2) && x1 >= diferencia - Math.floor(diferencia / 2)) {
								x2 += Math.floor(diferencia / 2);
								x1 -= (diferencia - Math.floor(diferencia / 2));
							} else if (800 - x2 < Math.floor(diferencia / 2)) {
								x2 = 800;
								x1 = 800 - (y2 - y1) * 4 / 3;
							} else {
								x1 = 0;
								x2 = (y2 - y1) * 4 / 3;
							}
						} else if ((float) (x2 - x1) / (y2 - y1) > 1) {
							// For example, a box 200 wide and 100 tall gives diferencia
							// 150-100=50, so y2 grows 25 and y1 shrinks 25, making the box 150
							// tall.
							int diferencia = (x2 - x1) * 3 / 4 - (y2 - y1);
							if (600 - y2 >= Math.floor(diferencia / 2) && y1 >= diferencia - Math.floor(diferencia / 2)) {
								y2 += Math.floor(diferencia / 2);
								y1 -= (diferencia - Math.floor(diferencia / 2));
							} else if (600 - y2 < Math.floor(diferencia / 2)) {
								y2 = 600;
								y1 = 600 - (x2 - x1) * 3 / 4;
							} else {
								y1 = 0;
								y2 = (x2 - x1) * 3 / 4;
							}
						}					
						hayCuadrado = false;
						// Ejes de coordenadas: Origen en la esquina superior izquierda del panel, derecha y abajo son positivos						
						int newX1 = imagenxInic + x1*(imagenxFin-imagenxInic)/getWidth();
						int newX2 = imagenxInic + x2*(imagenxFin-imagenxInic)/getWidth();
						int newY1 = imagenyInic + y1*(imagenyFin-imagenyInic)/getHeight();
						int newY2 = imagenyInic + y2*(imagenyFin-imagenyInic)/getHeight();
	
						//Se guarda el estado anterior con las coordenadas de los bordes de la imagen
						Collection tmp = new ArrayList();
						tmp.add(new Integer(imagenxInic));
						tmp.add(new Integer(imagenxFin));
						tmp.add(new Integer(imagenyInic));
						tmp.add(new Integer(imagenyFin));
						pilaZooms.push(tmp);
						//Se colocan las nuevas coordenadas del zoom
						imagenxInic = newX1;
						imagenxFin = newX2;
						imagenyInic = newY1;
						imagenyFin = newY2;
												
					}else{
						hayCuadrado = false;
					}
				}
				repaint();					
				Image curPencil = Toolkit.getDefaultToolkit().getImage(getClass().getResource("curPencil.gif"));
				setCursor(Toolkit.getDefaultToolkit().createCustomCursor(curPencil,new Point(0,0),null));
	
			}else {
				// An empty stack means the view is at full size, so nothing changes.
				if(!pilaZooms.isEmpty()){
					ArrayList tmp = (ArrayList) pilaZooms.pop();
					imagenxInic = ((Integer) tmp.get(0)).intValue();
					imagenxFin = ((Integer) tmp.get(1)).intValue();
					imagenyInic = ((Integer) tmp.get(2)).intValue();
					imagenyFin = ((Integer) tmp.get(3)).intValue();
					hayCuadrado = false;
					
					Image curPencil = Toolkit.getDefaultToolkit().getImage(getClass().getResource("curPencil.gif"));
					setCursor(Toolkit.getDefaultToolkit().createCustomCursor(curPencil,new Point(0,0),null));
					
					repaint();	
				}				
			}
		}
		// Undo in move mode works the same way, but leaves any drawn box alone.
		if(barra.getEstado() == barra.MOVE && e.getButton() == MouseEvent.BUTTON3){
			if(!pilaZooms.isEmpty()){
				ArrayList tmp = (ArrayList) pilaZooms.pop();
				imagenxInic = ((Integer) tmp.get(0)).intValue();
				imagenxFin = ((Integer) tmp.get(1)).intValue();
				imagenyInic = ((Integer) tmp.get(2)).intValue();
				imagenyFin = ((Integer) tmp.get(3)).intValue();
				repaint();	
			}	
		}
	}
}
