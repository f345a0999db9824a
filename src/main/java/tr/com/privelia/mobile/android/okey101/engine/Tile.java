/*
 * Represents one game tile by a colour index and a zero-based value, and derives from them a real
 * value and an image resource. Equality uses colour, value and real value, while hashCode and
 * compareTo order tiles by colour, then value. changeTile and destroyTile rewrite a tile in place:
 * Utility.replaceJoker uses changeTile to swap jokers and false jokers, and
 * TileSet.createTransparentTile uses destroyTile.
 */
package tr.com.privelia.mobile.android.okey101.engine;

import java.io.Serializable;

import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;

/**
 * Taş class'ı. Toplam 106 taş olacak ( 104 + 2 Sahte Okey) kırmızı, yeşil,
 * turuncu, siyah birer tane her çiftten 2 tane, ve birer tane sahte okey
 * olacak.
 * 
 */
public class Tile implements Cloneable, Comparable, Serializable {



	private static final long serialVersionUID = 1L;

	private int colour;
	private int value;
	private int realValue;
	private int replaceRealValue; // Öncelikle yeni başlamadan önce kart ın gerçek değerini veriyoruz.

	private int tileType; // Joker ve sahte joker için.
	private int replaceColour; // Alt türü için
	private int image;
	private boolean transparent; // Transparan Taşlar için.

	private boolean inverted;
	private boolean isSelected;
	private boolean isChangedAnimation;

	/**
	 * Leaves every field at its default (colour 0, value 0, no image);
	 * TileSet.createTransparentTile follows it with destroyTile.
	 */
	public Tile() {
	}

	/**
	 * Colour and value are set first because setImage and setRealValue both switch on colour and
	 * read value.
	 */
	public Tile(int c, int v) {
		setColour(c);
		setValue(v);
		setImage();
		setRealValue();
	}

	public Tile(int c, int v, boolean image) {
		setColour(c);
		setValue(v);
		if (image)
			setImage();
		setRealValue();
	}

	/**
	 * Copies only colour and value and recomputes the real value; image, tile type, replace values
	 * and flags keep their defaults.
	 */
	public Tile(Tile t) {
		setColour(t.getColour());
		setValue(t.getValue());
		setRealValue();
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public int getRealValue() {
		return this.realValue;
	}

	public void setRealValue(int realValue) {
		this.realValue = realValue;
	}

	/**
	 * For the four colours the real value is value + 1, so values 0..12 give 1..13. A false joker
	 * keeps its value, and any other colour gives 0.
	 */
	public void setRealValue() {
		try {
			switch (colour) {
			case TileSet.RED:
				realValue = value + 1;
				break;
			case TileSet.GREEN:
				realValue = value + 1;
				break;
			case TileSet.ORANGE:
				realValue = value + 1;
				break;
			case TileSet.BLACK:
				realValue = value + 1;
				break;
			case TileSet.FALSE_JOKER:
				realValue = value;
				break;
			default:
				realValue = 0;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw e;
		}
	}

	/**
	 * Out-of-range colours are ignored, so setColour(7) leaves the previous colour in place;
	 * destroyTile bypasses this check by writing 99 directly.
	 */
	public void setColour(int colour) {
		if (colour >= 0 && colour < 5) {
			this.colour = colour;
		}
	}

	public int getColour() {
		return this.colour;
	}

	public void destroyTile() {
		colour = 99;
		value = 99;
		realValue = 99;
		image = 0;
		tileType = 0;
		replaceRealValue = 99;
		transparent = true;
		isSelected = false;
	}

	/**
	 * 
	 * @param changeTile - Yerine geçecek taş
	 * Taşı gerekli yerlerde değiştirmemiz gerelktiğinde, direkt changeTile ile Taş değiştirmemize olanak sağlıyor.
	 * Taşın imagesi ve gerçek değeri de yeniden hesaplanır.
	 */
	public void changeTile(Tile changeTile) {
		this.colour = changeTile.colour;
		this.value = changeTile.value;
		this.tileType = changeTile.tileType;

		this.replaceRealValue = changeTile.replaceRealValue;
		this.replaceColour = changeTile.replaceColour;
		this.transparent = changeTile.transparent;

		setImage();
		setRealValue();

	}

	/**
	 * Works from its arguments, not the tile's fields: (2, 6) yields colours[2] followed by " 7",
	 * while a colour of 5 or more yields the number itself, e.g. "5 7".
	 */
	public String getTile(int colour, int value) {
		if (colour == TileSet.FALSE_JOKER) {
			return "Sahte Okey";
		} else if (colour < 4) {
			return TileSet.colours[colour] + " " + (value + 1);
		} else {
			return colour + " " + (value + 1);
		}

	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof Tile) {
			Tile t = (Tile) obj;
			// Real value is compared too, so two tiles with the same colour and value differ if
			// only one had its real value overridden through setRealValue(int).
			return (this.colour == t.colour && this.value == t.value && this.realValue == t.realValue);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// With value in 0..12 this is unique per colour and value: red 12 gives 12 and green 0
		// gives 13.
		return colour * 13 + value;
	}

	@Override
	public String toString() {
		return "(" + colour + "," + value + ")";
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex.toString());
		}
	}

	/**
	 * Null or non-Tile arguments compare as 0; other tiles are ordered by hashCode, that is, by
	 * colour and then value.
	 */
	public int compareTo(Object obj) {
		if (obj == null)
			return 0;
		if (!(obj instanceof Tile))
			return 0;
		Tile t = (Tile) obj;
		if (this.equals(t))
			return 0;
		if (this.hashCode() > t.hashCode())
			return 1;
		else
			return -1;

	}

	/**
	 * The image arrays are indexed by value % 13; a colour outside the five cases leaves image
	 * unchanged.
	 */
	private void setImage() {
		try {
			switch (colour) {
			case TileSet.RED:
				image = Okey101Constants.RED_TILES[value % 13];
				break;
			case TileSet.GREEN:
				image = Okey101Constants.GREEN_TILES[value % 13];
				break;
			case TileSet.ORANGE:
				image = Okey101Constants.ORANGE_TILES[value % 13];
				break;
			case TileSet.BLACK:
				image = Okey101Constants.BLACK_TILES[value % 13];
				break;
			case TileSet.FALSE_JOKER:
				image = Okey101Constants.FAKE_JOKER;
				break;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw e;
		}
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getImage() {
		return this.image;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public int getReplaceRealValue() {
		return replaceRealValue;
	}

	public void setReplaceRealValue(int replaceRealValue) {
		this.replaceRealValue = replaceRealValue;
	}

	public int getTileType() {
		return tileType;
	}

	public void setTileType(int tileType) {
		this.tileType = tileType;
	}

	public int getReplaceColour() {
		return replaceColour;
	}

	public void setReplaceColour(int replaceColour) {
		this.replaceColour = replaceColour;
	}

	public boolean isChangedAnimation() {
		return isChangedAnimation;
	}

	public void setIsChangedAnimation(boolean isChangedAnimation) {
		this.isChangedAnimation = isChangedAnimation;
	}

}
