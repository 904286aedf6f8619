/*
 * Generates a challenge picture, either a random code (four hex digits of the clock followed by
 * SecureRandom hex) or an arithmetic question whose answer is kept apart from the drawn text.
 * Setters for length, mode, operand digits and operator sign regenerate the challenge at once,
 * while drawing happens later. drawImage paints the fill or background image, an optional grid or
 * ovals, and the text into a BufferedImage, and keeps it for render and saveAs. The same canvas
 * can show the picture in an AWT frame, and main maps command-line options onto the setters.
 */
package com.fs.dev.misc;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;

public class SecureImage extends Canvas
{
	public static enum OPERATOR
	{
		ADD, SUBTRACT, MULTIPLY
	}

	/**
	 * Effect values are summed bit flags: 3 is RANDOM_COLOR plus RANDOM_LINE, and 15 turns on all
	 * four. The background values reuse 2 and 4, and adding 1 to them (3 or 5) recolours every
	 * grid line or oval.
	 */
	public static final int			NORMAL			= 0;
	public static final int			RANDOM_COLOR	= 1;
	public static final int			RANDOM_LINE		= 2;
	public static final int			RANDOM_FONT		= 4;
	public static final int			RANDOM_STYLE	= 8;
	public static final int			BE_SQUARE		= 2;
	public static final int			BE_OVAL			= 4;
	// source of the challenge text and operands
	private Random					random			= new SecureRandom();
	/**
	 * Plain generator used only for visual noise: character colours, vertical offsets, font names
	 * and styles.
	 */
	private Random					rnd				= new Random();
	private Color					backgroundColor	= SystemColor.info;
	private Color					textColor		= Color.black;
	private Color					titleColor		= Color.black;
	/**
	 * Last picture drawn; render and saveAs write this one instead of drawing anew.
	 */
	private BufferedImage			rendImage;
	private int						fWidth			= 150;
	private int						fHeight			= 150;
	private float					quality			= 1.0f;
	private String					fTitle			= null;
	private String					imageFile		= null;
	private Image					image			= null;
	private String					fileName		= null;
	private String					fontFamily		= null;
	private int						fontSize		= -1;
	private int						fontStyle		= Font.PLAIN;
	private int						effect			= NORMAL;
	/**
	 * Total code length: four clock hex digits plus length - 4 random hex digits.
	 */
	private int						length			= 8;
	private String[]				fontlist		=
														{ "Dialog", "Arial", "Courier", "Courier New", "Serif", "SansSerif", "Tahoma", "Times New Roman" };
	private int						backgroundEffect	= 0;
	/**
	 * Bounds on how many grid cells the grid background uses per axis; the oval background uses
	 * only max, as its oval count.
	 */
	private int						min				= 5;
	private int						max				= 15;
	private boolean					mathematical	= false;
	private int						firstDecimals		= 2;
	private int						secondDecimals		= 2;
	private OPERATOR				operator			= OPERATOR.ADD;
	/**
	 * Answer to the current arithmetic question, reported by getImageTitle in mathematical mode.
	 */
	private int						mathValue			= 0;
	private String					mathTitle			= null;
	/**
	 * Drives grid spacing and oval positions only.
	 */
	private Random					randomBackground	= new Random();

	public SecureImage()
	{
		init();
	}
	
	public SecureImage(boolean mathematical)
	{
		// Set before init, so the first refresh already builds an arithmetic question.
		this.mathematical = mathematical;
		init();
	}

	/**
	 * SecureImage constructor.
	 */
	public SecureImage(int fwidth, int fheight)
	{
		super();
		// Width and height are stored before init; init's second setSize then applies them over
		// its 150 x 150 default.
		setWidth(fwidth);
		setHeight(fheight);
		init();
	}
	
	public SecureImage(int fwidth, int fheight, int len)
	{
			setWidth(fwidth);
			setHeight(fheight);
			setLength(len);
			init();
	}
	/**
	 * Starts the application.
	 */
	public static void main(String[] args)
	{
		try
		{
			// With no arguments only the usage text is printed.
			if (args.length > 0)
			{
				if (Arguments.getBoolean(args, new String[] { "-?" }))
				{
					usage();
					System.exit(0);
				}
				// A -s file name switches to saving; without it the frame is shown instead.
				String asfile = (String) Arguments.getString(args, null, "-s");
				boolean showing = false;
				boolean demo = Arguments.getBoolean(args, false, new String[] { "-demo" });
				SecureImage aForm = new SecureImage();
				aForm.setImageFile(Arguments.getString(args, null, "-f"));
				aForm.setWidth(Arguments.getInteger(args, aForm.getWidth(), "-w"));
				aForm.setHeight(Arguments.getInteger(args, aForm.getHeight(), "-h"));
				aForm.setFontSize(Arguments.getInteger(args, aForm.getFontSize(), "-fz"));
				aForm.setFontStyle(Arguments.getInteger(args, aForm.getFontStyle(), "-fs"));
				aForm.setEffect(Arguments.getInteger(args, aForm.getEffect(), "-ef"));
				aForm.setBackgroundEffect(Arguments.getInteger(args, aForm.getBackgroundEffect(), "-be"));

				// setLength, setMathematical, setOperator and the decimal setters each regenerate
				// the challenge, so the final challenge reflects every option set before it.
				aForm.setLength(Arguments.getInteger(args, aForm.getLength(), "-len"));
				aForm.setMaximum(Arguments.getInteger(args, aForm.getMaximum(), "-max"));
				aForm.setMinimum(Arguments.getInteger(args, aForm.getMinimum(), "-min"));
				aForm.setMathematical(Arguments.getBoolean(args, false, new String[] { "-math" }));
				aForm.setOperator(Arguments.getString(args, null, "-oper"));
				aForm.setFirstDecimals(Arguments.getInteger(args, aForm.getFirstDecimals(), "-1st"));
				aForm.setSecondDecimals(Arguments.getInteger(args, aForm.getSecondDecimals(), "-2nd"));
				Frame frame = new java.awt.Frame("SecureImage");
				frame.add("Center", aForm);
				frame.setSize(aForm.getSize());
				frame.addWindowListener(new java.awt.event.WindowAdapter()
				{
					public void windowClosing(java.awt.event.WindowEvent e)
					{
						System.exit(0);
					}
				});
				if (asfile == null)
				{
					showing = true;
				}
				if (showing)
				{
					// Grows the frame by its borders so the canvas keeps its full width and height
					// inside them.
					java.awt.Insets insets = frame.getInsets();
					frame.setSize(frame.getWidth() + insets.left + insets.right,
							frame.getHeight() + insets.top + insets.bottom);
					frame.setVisible(true);
					frame.pack();
				}
				if (demo)
				{
					aForm.drawImage();
				}
				// saveAs writes nothing unless an image was rendered, so the picture is drawn
				// first unless the demo already did it.
				if (asfile != null)
				{
					if (!demo)
					{
						aForm.drawImage();
					}
					aForm.saveAs(asfile);
				}
				// Prints the arithmetic question followed by the image title: the expected answer,
				// or the code outside mathematical mode.
				Console.out.println(aForm.getMathTitle() + " = " + aForm.getImageTitle());
			}
			else
			{
				usage();
			}
		}
		catch (Exception e)
		{
			Console.out.print(e);
		}
	}

	public static void usage()
	{
		Console.out.println("usage: " + SecureImage.class);
		Console.out.println("\t-s \tsave-image-file ");
		Console.out.println("\t-f\timage-file");
		Console.out.println("\t-w\twidth");
		Console.out.println("\t-h\theight");
		Console.out.println("\t-fz\tfont size");
		Console.out.println("\t-fs\tfont style (PLAIN=0,BOLD=1,ITALIC=2)");
		Console.out.println("\t-ef\teffect (NORMAL=0, RANDOM_COLOR=1, RANDOM_LINE=2, RANDOM_FONT=4, RANDOM_STYLE=8)");
		Console.out.println("\t-be\tback ground effect (NORMAL=0, BE_SQUARE=2, BE_OVAL=4)");
		Console.out.println("\t-len\tword length (not less than 4)");
		Console.out.println("\t-max\tmaximum number of effect");
		Console.out.println("\t-min\tminimum number of effect");
		Console.out.println("\t-math using mathematical");
		Console.out.println("\t-oper set operator sign ex. + , - and x");
		Console.out.println("\t-1st  first decimals");
		Console.out.println("\t-2nd  second decimals");
		Console.out.println("\t-demo\tdemo");
	}

	/**
	 * 
	 * @param exception java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception)
	{
		Console.err.print(exception);
	}

	/**
	 * Names and sizes the canvas and builds the first challenge; any failure is printed instead of
	 * thrown.
	 */
	private void init()
	{
		try
		{
			setName("SecureImage");
			setSize(150, 150);
			setBackground(SystemColor.info);
			// getWidth and getHeight are overridden to return the stored size, so this replaces
			// the 150 x 150 above with the configured one.
			setSize(getWidth(), getHeight());
			refresh();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}

	/**
	 * Draws noise over the background: backgroundEffect 2 or 3 gives a grid, 4 or 5 gives ovals,
	 * and any other value draws nothing.
	 */
	protected void drawBackground(Graphics2D g, int width, int height)
	{
		switch (getBackgroundEffect())
		{
		case BE_SQUARE:
		case 3:
			int min = getMinimum();
			int max = getMaximum();
			// Clamped so the divisor is at least 2 and the random range is not empty.
			if (min < 2)
				min = 2;
			if (max < 2)
				max = 2;

			if (max <= min)
				max = min + 1;
			// Draws again until the value lands in [min, max); for min 5 and max 15, each axis
			// gets 5 to 14 cells.
			int xLine = randomBackground.nextInt(max);
			while (xLine < min)
				xLine = randomBackground.nextInt(max);
			int yLine = randomBackground.nextInt(max);
			while (yLine < min)
				yLine = randomBackground.nextInt(max);

			// Example: width 150 with xLine 10 gives dx 15 and vertical lines at 15, 30, ..., 135.
			int dx = width / xLine;
			int dy = height / yLine;
			g.setColor(getRandomColor());
			for (int i = dx; i < width; i += dx)
			{
				// Effect 3 picks a new colour for each line; effect 2 keeps the one chosen above.
				if (getBackgroundEffect() == 3)
					g.setColor(getRandomColor());
				g.drawLine(i, 0, i, height);
			}
			for (int i = dy; i < height; i += dy)
			{
				if (getBackgroundEffect() == 3)
					g.setColor(getRandomColor());
				g.drawLine(0, i, width, i);
			}
			break;

		case BE_OVAL:
		case 5:
			// Both bounds come from the maximum; max is the number of ovals, at least 2.
			min = getMaximum();
			max = getMaximum();
			if (min < 2)
				min = 2;
			if (max < 2)
				max = 2;
			dx = width / 2;
			dy = height / 2;
			g.setColor(getRandomColor());
			for (int i = 0; i < max; i++)
			{
				if (getBackgroundEffect() == 5)
					g.setColor(getRandomColor());
				// Each oval is half the picture in size, with its corner somewhere in the top-left
				// quarter.
				g.drawOval(randomBackground.nextInt(dx), randomBackground.nextInt(dy), dx, dy);
			}
			break;

		default:
			break;
		}

	}

	protected void drawImage(Graphics g)
	{
		if (g == null)
			return;
		// Renders afresh at the canvas size on every paint, so random colours, offsets and fonts
		// change with each repaint while the text stays the same.
		Dimension d = getSize();
		RenderedImage render = drawImage(d.width, d.height);
		if (render == null)
			return;
		Graphics2D g2d = (Graphics2D) g;
		g2d.drawRenderedImage(render, g2d.getTransform());
	}

	protected RenderedImage drawImage(int width, int height, String fTitle)
	{
		// The background image is loaded only while none is held; a missing file or load error
		// leaves it null, and a plain fill is used.
		if (image == null)
		{
			try
			{
				image = loadImage(getImageFile());
			}
			catch (Exception e)
			{
			}
		}
		// A loaded image fixes the picture size, overriding the width and height passed in.
		if (image != null)
		{
			width = image.getWidth(null);
			height = image.getHeight(null);
		}
		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bufferedImage.createGraphics();
		// A set family uses the given style and the set size, or 12; otherwise a positive size
		// keeps the default family with the given style; otherwise the default font stays.
		if (getFontFamily() != null)
		{
			try
			{
				int size = (getFontSize() > 0) ? getFontSize() : 12;
				Font afont = new Font(getFontFamily(), getFontStyle(), size);
				g2d.setFont(afont);
			}
			catch (Exception e)
			{

			}
		}
		else if (getFontSize() > 0)
		{
			Font f = g2d.getFont();
			g2d.setFont(new Font(f.getFamily(), getFontStyle(), getFontSize()));
		}
		// Base font kept so the per-character font changes can reuse its name, style and size.
		Font afont = g2d.getFont();
		if (image != null)
		{
			g2d.drawImage(image, 0, 0, null);
		}
		else
		{
			g2d.setColor(getBackgroundColor());
			g2d.fillRect(0, 0, width, height);
			g2d.setColor(Color.black);
		}
		drawBackground(g2d, width, height);
		// Starting text colour: random for the effects getEffectColor lists, the title colour
		// otherwise.
		g2d.setColor(getEffectColor());
		FontMetrics fontmetrics = g2d.getFontMetrics();
		int cw = fontmetrics.charWidth('A');
		int sh = fontmetrics.getAscent();
		int ch = fontmetrics.getHeight();
		int sw = fontmetrics.stringWidth(fTitle);
		Rectangle r = new Rectangle(0, 0, width, height);
		// Centres the text horizontally and puts its baseline half the ascent below the vertical
		// middle.
		int x2 = r.x + r.width / 2 - sw / 2;
		int y2 = r.y + ch;
		y2 = r.y + r.height / 2 + sh / 2;
		switch (getEffect())
		{
		// Listed values draw the text one character at a time; 0, 12 and any value not listed draw
		// the whole string at once.
		case RANDOM_COLOR:
		case RANDOM_LINE:
		case 3:
		case RANDOM_FONT:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
		case 15:
			// Vertical jitter range: y = rnd(seed) - ch lies in [-ch, sh/2 - 1]; with height 15
			// and ascent 12, seed 21 gives offsets from -15 to 5.
			int seed = ch + sh / 2;
			for (int i = 0; i < fTitle.length(); i++)
			{
				int y = 0;
				// Each nested switch tests one flag; effect 3 (colour plus line), for example,
				// gives each character a random colour and offset but keeps the font.
				switch (getEffect())
				{
				case RANDOM_COLOR:
				case 3:
				case 5:
				case 7:
				case 9:
				case 11:
				case 13:
				case 15:
					Color color = getRandomColor();
					g2d.setColor(color);
					break;
				default:
					break;
				}

				switch (getEffect())
				{
				case RANDOM_LINE:
				case 3:
				case 6:
				case 7:
				case 10:
				case 11:
				case 14:
				case 15:
					int rndm = rnd.nextInt(seed);
					y = rndm - ch;
					break;

				default:
					break;
				}

				Font f = null;
				// Random style for effects 9, 10, 11, 13, 14 and 15, keeping the base font's name
				// and size.
				switch (getEffect())
				{
				case 9:
				case 10:
				case 11:
				case 13:
				case 14:
				case 15:
					f = new Font(afont.getFontName(), getRandomFontStyle(), afont.getSize());
					break;
				default:
					break;
				}

				// Random family for effects 5, 6, 7, 13, 14 and 15, keeping any style chosen just
				// above.
				switch (getEffect())
				{
				case 5:
				case 6:
				case 7:
				case 13:
				case 14:
				case 15:
					if (f == null)
						f = new Font(getRandomFontName(), afont.getStyle(), afont.getSize());
					else
						f = new Font(getRandomFontName(), f.getStyle(), f.getSize());
					break;
				default:
					break;
				}

				if (f != null)
					g2d.setFont(f);
				// Characters are spaced by the width of 'A' and shifted 5 pixels left, not by
				// their own widths.
				g2d.drawString("" + fTitle.charAt(i), x2 + i * cw - 5, y2 + y);
			}
			break;

		case NORMAL:
		default:
			g2d.drawString(fTitle, x2, y2);
			break;
		}
		g2d.dispose();
		// Kept for render and saveAs.
		rendImage = bufferedImage;
		return bufferedImage;
	}

	@Override
	protected void finalize() throws Throwable
	{
		backgroundColor = null;
		textColor = null;
		titleColor = null;
		rendImage = null;
		fTitle = null;
		imageFile = null;
		image = null;
		fileName = null;
		fontFamily = null;
		fontlist = null;
		operator = null;
		mathTitle = null;
		super.finalize();
	}

	/**
	 * Effects 1, 3, 5, 7, 9, 11 and 13 start in a random colour; all others use the title colour.
	 */
	protected Color getEffectColor()
	{
		switch (getEffect())
		{
		case RANDOM_COLOR:
		case 3:
		case 5:
		case 7:
		case 9:
		case 11:
		case 13:
			return getRandomColor();
		default:
			return getTitleColor();
		}
	}

	protected String getRandomFontName()
	{
		if (getFontList() != null && getFontList().length > 1)
		{
			// Index runs from 0 to length - 2; with one entry or none, the set family is returned.
			int idx = rnd.nextInt(getFontList().length - 1);
			return getFontList()[idx];
		}
		return fontFamily;
	}

	protected int getRandomFontStyle()
	{
		// 0, 1 or 2, which are Font.PLAIN, Font.BOLD and Font.ITALIC.
		return rnd.nextInt(3);
	}

	protected void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	protected void setMathTitle(String title)
	{
		this.mathTitle = title;
	}

	protected void setMathValue(int value)
	{
		this.mathValue = value;
	}

	public RenderedImage drawImage()
	{
		return drawImage(getWidth(), getHeight(), getRenderTitle());
	}

	public RenderedImage drawImage(int width, int height)
	{
		return drawImage(width, height, getRenderTitle());
	}

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public int getBackgroundEffect()
	{
		return backgroundEffect;
	}

	public int getEffect()
	{
		return effect;
	}

	public String getFileName()
	{
		return fileName;
	}

	public int getFirstDecimals()
	{
		return firstDecimals;
	}

	public String getFontFamily()
	{
		return fontFamily;
	}

	public String[] getFontList()
	{
		return fontlist;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public int getFontStyle()
	{
		return fontStyle;
	}

	/**
	 * Overrides Component.getWidth and getHeight to report the stored size, which init and the
	 * size setters rely on.
	 */
	public int getHeight()
	{
		return fHeight;
	}

	public String getImageFile()
	{
		return imageFile;
	}

	/**
	 * The expected answer: the sum, difference or product as text in mathematical mode, otherwise
	 * the code itself.
	 */
	public String getImageTitle()
	{
		if (isMathematical())
			return String.valueOf(getMathValue());
		return fTitle;
	}

	public int getLength()
	{
		return length;
	}

	public String getMathTitle()
	{
		return mathTitle;
	}

	public int getMathValue()
	{
		return mathValue;
	}

	public int getMaximum()
	{
		return max;
	}

	public int getMinimum()
	{
		return min;
	}

	public OPERATOR getOperator()
	{
		return operator;
	}

	public float getQuality()
	{
		return quality;
	}

	public Color getRandomColor()
	{
		// Each channel is 0 to 254.
		int r = rnd.nextInt(255);
		int g = rnd.nextInt(255);
		int b = rnd.nextInt(255);
		Color color = new Color(r, g, b);
		return color;
	}

	/**
	 * The text actually drawn: the question in mathematical mode, otherwise the code.
	 */
	public String getRenderTitle()
	{
		if (isMathematical())
			return getMathTitle();
		return fTitle;
	}

	public int getSecondDecimals()
	{
		return secondDecimals;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public Color getTitleColor()
	{
		return titleColor;
	}

	public int getWidth()
	{
		return fWidth;
	}

	public boolean isMathematical()
	{
		return mathematical;
	}

	/**
	 * Also records the file name, then blocks until the toolkit finishes loading; a load error
	 * yields null.
	 */
	public Image loadImage(String imagefile) throws Exception
	{
		if (imagefile == null)
			return null;
		setImageFile(imagefile);
		Image img = Toolkit.getDefaultToolkit().getImage(imagefile);
		MediaTracker mtr = new MediaTracker(this);
		mtr.addImage(img, 0);
		mtr.waitForAll();
		if (mtr.isErrorAny())
			return null;
		return img;
	}

	/**
	 * Paints the contents of the window. Canvas descendants should
	 * override this method in order to perform their own painting.
	 * All painting occurs on the event-dispatching thread
	 */
	public void paint(Graphics g)
	{
		drawImage(g);
	}

	public void refresh()
	{
		if (isMathematical())
		{
			refreshMathematical();
			return;
		}
		// First four characters: the last four hex digits of the current time in milliseconds.
		String time = Long.toHexString(System.currentTimeMillis()).toUpperCase();
		time = time.substring(time.length() - 4);
		String code = "";
		// Appends whole hex strings from SecureRandom until long enough, then cuts to length - 4;
		// for length 8 this keeps 4 random digits after the 4 time digits.
		while (code.length() < getLength() - 4)
		{
			long digit = random.nextLong();
			if (digit < 0)
				digit = Math.abs(digit);
			code += Long.toHexString(digit).toUpperCase();
		}
		code = code.substring(0, getLength() - 4);
		setImageTitle(time + code);
	}

	public void refreshMathematical()
	{
		int first = getFirstDecimals();
		int second = getSecondDecimals();
		// Digit counts below 1 are treated as 1, so each operand ranges over at least 0 to 9.
		if (first <= 0)
			first = 1;
		if (second <= 0)
			second = 1;
		// Example: first 2 and second 1 give operands 0-99 and 0-9, say 42 x 7, stored as title
		// "42 x 7" and value 294; subtraction may give a negative value.
		int firstvalue = (int) Math.pow(10, first);
		int secondvalue = (int) Math.pow(10, second);
		int firstoperand = random.nextInt(firstvalue);
		int secondoperand = random.nextInt(secondvalue);
		int value = 0;
		String sign = "+";
		switch (getOperator())
		{
		case ADD:
			sign = "+";
			value = firstoperand + secondoperand;
			break;
		case SUBTRACT:
			sign = "-";
			value = firstoperand - secondoperand;
			break;
		case MULTIPLY:
			sign = "x";
			value = firstoperand * secondoperand;
			break;
		default:
			break;
		}
		setMathTitle(firstoperand + " " + sign + " " + secondoperand);
		setMathValue(value);
	}

	public void render(OutputStream output) throws Exception
	{
		if (output == null)
			return;
		// Draws once if nothing has been rendered yet, then writes that picture as PNG to the
		// stream, which stays open.
		if (rendImage == null)
		{
			drawImage();
		}
		ImageIO.write(rendImage, "png", output);
	}

	public void saveAs(String filename) throws IOException
	{
		// Nothing is written until drawImage has produced a picture; errors while writing are
		// printed, not thrown.
		if (rendImage == null)
			return;
		if (filename == null)
			return;
		try
		{
			FileOutputStream fout = new FileOutputStream(filename);
			render(fout);
			fout.close();
		}
		catch (Exception e)
		{
			Console.out.print(e);
		}
		Console.out.println("saving file as : " + filename);
	}

	public void setBackgroundColor(Color color)
	{
		backgroundColor = color;
	}

	public void setBackgroundEffect(int effect)
	{
		backgroundEffect = effect;
	}

	public void setEffect(int effect)
	{
		this.effect = effect;
	}

	public void setFirstDecimals(int decimals)
	{
		this.firstDecimals = decimals;
		refreshMathematical();
	}

	public void setFontFamily(String family)
	{
		fontFamily = family;
	}

	public void setFontList(String[] fontlist)
	{
		this.fontlist = fontlist;
	}

	public void setFontSize(int size)
	{
		fontSize = size;
	}

	public void setFontStyle(int fontstyle)
	{
		fontStyle = fontstyle;
	}

	public void setHeight(int fheight)
	{
		fHeight = fheight;
		// Keeps the AWT component size in step with the stored height.
		setSize(getWidth(), fHeight);
	}

	public void setImageFile(String filename)
	{
		imageFile = filename;
	}

	public void setImageTitle(String title)
	{
		fTitle = title;
	}

	public void setLength(int length)
	{
		// Lengths below 4 are ignored because four characters always come from the clock.
		if (length < 4)
			return;
		this.length = length;
		refresh();
	}

	public void setMathematical(boolean mathematical)
	{
		this.mathematical = mathematical;
		// Regenerates in the new mode, so the drawn title and the answer match the flag.
		refresh();
	}

	public void setMaximum(int max)
	{
		this.max = max;
	}

	public void setMinimum(int min)
	{
		this.min = min;
	}

	public void setOperator(OPERATOR operator)
	{
		this.operator = operator;
	}

	public void setOperator(String sign)
	{
		// Accepts +, -, x or X, and *; any other sign, null included, keeps the current operator
		// but still builds a new question.
		if ("+".equals(sign))
		{
			this.operator = OPERATOR.ADD;
		}
		else if ("-".equals(sign))
		{
			this.operator = OPERATOR.SUBTRACT;
		}
		else if ("x".equalsIgnoreCase(sign))
		{
			this.operator = OPERATOR.MULTIPLY;
		}
		else if ("*".equals(sign))
		{
			this.operator = OPERATOR.MULTIPLY;
		}
		refreshMathematical();
	}

	public void setQuality(float quality)
	{
		this.quality = quality;
	}

	public void setSecondDecimals(int decimals)
	{
		this.secondDecimals = decimals;
		refreshMathematical();
	}

	public void setTextColor(Color color)
	{
		textColor = color;
	}

	public void setTitleColor(Color color)
	{
		titleColor = color;
	}

	public void setWidth(int fwidth)
	{
		fWidth = fwidth;
		setSize(fWidth, getHeight());
	}

	/**
	 * Updates the contents of the window. Canvas descendants should
	 * override this method in order to perform their own updating.
	 * All updating occurs on the event-dispatching thread
	 */
	public void update(Graphics g)
	{
		// Goes straight to paint, which re-renders the whole picture.
		paint(g);
	}
}
