/*
 * Keeps fixed pools of remark strings, some as plain String arrays and some as Comment arrays that
 * the constructor builds, each Comment from a text and a companion String array. Several texts are
 * templates with %s slots.
 */
package tr.com.privelia.mobile.android.okey101.engine;

/* Bu sınıf round arası yorum yapar. */

public class RoundCommenter {

	Comment[] l_congraculation;
	/**
	 * Empty rather than null, so both congratulation Comments receive a zero-length array.
	 */
	String[] s_l_congraculation = new String[0];

	Comment[] l_userFinishedWithouthJoker;
	/**
	 * Never assigned, so it is null when the constructor passes it to the Comment objects built
	 * from it.
	 */
	String[] s_l_userFinishedWithouthJoker;

	Comment[] l_userFinishedWithJoker;
	String[] s_l_userFinishedWithJoker;

	String[] l_userFinishedWithJokerDiscard = new String[] { "Sayg\ufffd duyuyorum..", "\ufffdapka \ufffd\ufffdkar\ufffdyorum." , "San\ufffdr\ufffdm hesab\ufffd biz \ufffddeyece\ufffdiz :)" };

	String[] l_userGetJokerMultipleTimes = new String[] { "Her elde okey gelmez ki!" };

	String[] l_winnerHandWithMultipleJoker = new String[] { "2 Okey, iyiymi\ufffd!" };

	String[] w_getJokerFromBank = new String[] { "Okeyi ortadan \ufffdektim." };

	String[] l_whatAboutYourHand_Looser = new String[] { "Benim el a\ufffdmazd\ufffd zaten." };

	String[] l_whatAboutYourHand_JustOneTile = new String[] { "%s 'e bitiyordum." };

	String[] l_whatAboutYourHand_MoreTile = new String[] { "%s ta\ufffdayd\ufffdm" };

	/**
	 * Takes two %s values, unlike the single-slot templates around it.
	 */
	String[] l_waitingWaitingWaiting = new String[] { "%s turdur %s bekliyorum." };

	String[] l_jealous = new String[] { "El dizili gelmi\ufffd belli.", "Ta\ufffd m\ufffd \ufffdal\ufffdyorsun sen?!!", "\ufffdu ta\ufffdlar\ufffd g\ufffdzel kar\ufffd\ufffdt\ufffdr\ufffdn.", "Elin aya\ufffd\ufffdn rahat dursun, g\ufffdz\ufffdm \ufffdzerinde" };
	
	String[] l_faceUpTile = new String[] {"Neyse, g\ufffdsterge yapm\ufffd\ufffdt\ufffdm"};

	String[] l_StillWinning = new String[] { "Hala \ufffdndeyim." , "Fazla \ufffdmitlenme!"};

	String[] w_stillLosingButJustALittle = new String[] {"Yeti\ufffdiyor muyum ne?" , "Kazand\ufffdm sand\ufffdn de\ufffdil mi?" };

	String[] w_stillLosingWithBigDif = new String[] {"%s 'ye bakar."};
	String[] w_winningWithBigDif = new String[] {"Ders verilir." , "\ufffd\ufffdrenecek daha \ufffdok \ufffdeyin var", "Okey b\ufffdyle oynan\ufffdr.", "Yard\ufffdm Menusunden kurallara bakabilirsin.", "Gen\ufffdler, neyine oynuyorduk?"};

	String[] l_winning = new String[] {"Hala \ufffdndeyim.", "Daha \ufffdok yolun var."};

	/**
	 * Holds one empty string, and all three watch-out Comments share this same array.
	 */
	String[] s_l_watchOutDiscardTile = new String[] { "" };
	Comment[] l_watchOutDiscardTile;

	/**
	 * Field initializers run before this body, so the s_l_ arrays already hold their values (or
	 * null) when they are handed to each Comment.
	 */
	public RoundCommenter() {
		l_congraculation = new Comment[] { new Comment("Tebrikler..", s_l_congraculation),
				new Comment("Bu \ufffdocuk \ufffdok s\ufffdk\ufffd.", s_l_congraculation) };
		
		
		l_userFinishedWithouthJoker = new Comment[] { new Comment("", s_l_userFinishedWithouthJoker) };
		
		
		l_userFinishedWithJoker = new Comment[] { new Comment("Okeye niye d\ufffdnmedin?", s_l_userFinishedWithJoker),
				new Comment("Okeye d\ufffdnmeye korktu san\ufffdr\ufffdm.", s_l_userFinishedWithJoker), 
				new Comment("\ufffdnsan bir tur d\ufffdner.", s_l_userFinishedWithJoker) };


		
		// The first text has one %s slot, the second has two, and the third is empty.
		l_watchOutDiscardTile = new Comment[] { new Comment("%s att\ufffd\ufffd\ufffdn ta\ufffdlara biraz dikkat et", s_l_watchOutDiscardTile),
				new Comment("%s \ufffdok g\ufffdzel besliyosun %s'yi", s_l_watchOutDiscardTile),
				new Comment("", s_l_watchOutDiscardTile) };
		


	}

	public static void main(String[] args) {
	}

}
