/*
 * A black toolbar panel with two buttons that switch between a zoom mode and a move mode. The
 * current mode is kept in estado and read by Imagen through getEstado. Each switch also changes
 * the cursor shown over the Imagen panel. setImagen must be called before a button is pressed,
 * because actionPerformed uses the imagen field.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class Barra extends JPanel implements ActionListener {
	
	private static final long serialVersionUID = 1L;

	JToolBar barra;
	JButton iconZoom;
	JButton iconMove;
	Imagen imagen;
	
	public final static int ZOOM = 0;
	public final static int MOVE = 1;
	/**
	 * Starts as ZOOM, matching iconZoom being the button marked selected in the constructor.
	 */
	int estado = ZOOM;
	
	/**
	 * Links the panel and puts it in zoom mode with the pencil cursor, whose hotspot is its
	 * top-left corner (0,0); button selection is left as it is.
	 */
	public void setImagen(Imagen img){
		imagen = img;	
		Image curPencil = Toolkit.getDefaultToolkit().getImage(getClass().getResource("curPencil.gif"));
		Cursor c = Toolkit.getDefaultToolkit().createCustomCursor(curPencil,new Point(0,0),null);
		imagen.setCursor(c);
		estado = ZOOM;
	}
	
	public Barra(){
		super(new BorderLayout());
		
		barra=new JToolBar();		
		
		iconZoom=new JButton();
		iconZoom.setIcon(new ImageIcon(getClass().getResource("zoom.jpg")));
		iconZoom.setActionCommand("Zoom");
		iconZoom.addActionListener(this);
		iconZoom.setBackground(Color.BLACK);
		iconZoom.setBorderPainted(false);
		iconZoom.setSelectedIcon(new ImageIcon(getClass().getResource("zoomSelected.jpg")));
		iconZoom.setSelected(true);
		iconZoom.setToolTipText("Zoom");
		iconZoom.setRolloverIcon(new ImageIcon(getClass().getResource("zoom.jpg")));
		iconZoom.setRolloverSelectedIcon(new ImageIcon(getClass().getResource("zoomSelected.jpg")));
		
		iconMove=new JButton();
		iconMove.setIcon(new ImageIcon(getClass().getResource("move.jpg")));
		iconMove.setActionCommand("Move");
		iconMove.addActionListener(this);
		iconMove.setBackground(Color.BLACK);
		iconMove.setBorderPainted(false);
		iconMove.setSelectedIcon(new ImageIcon(getClass().getResource("moveSelected.jpg")));
		iconMove.setToolTipText("Move");
		iconMove.setRolloverIcon(new ImageIcon(getClass().getResource("move.jpg")));
		iconMove.setRolloverSelectedIcon(new ImageIcon(getClass().getResource("moveSelected.jpg")));
		
		barra.add(iconZoom);
		barra.add(iconMove);
		
		barra.setBackground(Color.BLACK);
		barra.setBorderPainted(false);
		
		// The 800 width matches the 800 by 600 image panel below.
		setPreferredSize(new Dimension(800,40));
		add(barra,BorderLayout.PAGE_START);
	}
	
	public int getEstado(){
		return estado;
	}	

	/**
	 * Any command other than "Zoom" takes the move branch; only the two buttons are registered, so
	 * that is the "Move" button.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand()=="Zoom"){
			Image curPencil = Toolkit.getDefaultToolkit().getImage(getClass().getResource("curPencil.gif"));
			Cursor c = Toolkit.getDefaultToolkit().createCustomCursor(curPencil,new Point(0,0),null);
			imagen.setCursor(c);
			// Both flags are set so that only the button for the active mode shows its selected
			// icon.
			iconMove.setSelected(false);
			iconZoom.setSelected(true);
			estado = ZOOM;
		}else{
			Cursor c =Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
			imagen.setCursor(c);
			iconMove.setSelected(true);
			iconZoom.setSelected(false);
			estado = MOVE;
		}				
	}
	
}
