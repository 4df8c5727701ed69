/*
 * Converts Latin key presses, one at a time, into characters of the U+0B00 block, choosing each
 * output from the keys typed just before it. changeChar is the single entry point. It picks a
 * branch by key and builds the output from the Consonant, Vowel and Symbol tables or from the pair
 * tables searched by GetConsonantCombination and GetVowelCombination. It also sets the public
 * displace to minus the number of already-emitted characters the new text replaces. History lives
 * in the menuItem map: the previous key, plus whether each of the last three keys produced a
 * consonant. Every call reads that history and then updates it, so keys must arrive in typing
 * order on one instance, and ClearAllParameters resets it whenever a consonant is emitted.
 */
package com.ixletra.odianews.keyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * State carries across calls, so feeding two independent input streams through one instance would
 * mix their histories.
 */
public class CustomCharPhonetic {

	/**
	 * Control slots 1 to 5 in Consonant sit below every printable key code, so they never collide
	 * with letter entries. VIRAM, ZWJ and ZWNJ hold joining marks, and VRU holds the sign that 'R'
	 * writes after a consonant.
	 */
	int VIRAM = 0x01;
	int VRU = 0x02;
	int RU = 0x03;
	int ZWJ =0x04;
	int ZWNJ =0x05;

	/**
	 * Running concatenation of every text changeChar returns. Only appending happens here:
	 * displace is not applied to it, and the early return for a repeated space adds nothing.
	 */
	String finalStr ="";
	String text ="";

	/**
	 * Indexed by key code. It holds consonant letters, the dependent vowel signs used when a vowel
	 * key follows a consonant, and the control slots listed above.
	 */
	String[] Consonant;
	/**
	 * Independent vowel forms, used when a vowel key does not follow a consonant. Their lengths
	 * also give the displace when a vowel pair replaces the first vowel.
	 */
	String[] Vowel;
	String[] Symbol;
	/**
	 * Rows of {first key, second key, output} for vowel pairs typed with no consonant before them.
	 */
	Object[][] VowelCombination;
	/**
	 * Same row layout, used for consonant pairs such as k then h. The vowel branches also use it
	 * to get the sign form of a vowel pair after a consonant.
	 */
	Object[][] ConsonantCombination;
	String prevchar = "";
    /**
     * Holds a single state map. menuItem points at its first element, so writes through either
     * name reach the same map.
     */
    ArrayList<HashMap<String,Object>> keyboardStates = new ArrayList<HashMap<String,Object>>();
	Map<String,Object> menuItem; 
	/**
	 * Set by changeChar to zero or a negative value. It is minus the count of characters, just
	 * before the insertion point, that the returned text stands in for.
	 */
	public int displace = 0;


	public CustomCharPhonetic()
	{
		//initializing current character
		HashMap <String,Object> item = new HashMap <String,Object>();
		// Starting with prevkey 32 makes the first key behave as if it followed a space. A leading
		// space returns "", and no pair row can match the first key.
		item.put("prevkey",32);
		item.put("ppkey",32);
		item.put("hidden",false);
		item.put("posChanged", true);
		item.put("isEng", false);
		// All three consonant flags start false, so the first consonant is emitted bare, without a
		// virama.
		item.put("previousConsonant",false);
		item.put("previouspreviousConsonant",false);
		item.put("pVowel", false);
		item.put("pppC",  true);
		item.put("isHinLetter", false);
		item.put("elemID", "id 1");
		item.put("awTableId", "id 1" + "_awTable");
		keyboardStates.add(item);
		// From here on, all history reads and writes go through this reference.
		menuItem= keyboardStates.get(0);  

		// The 123 slots cover key codes 0 to 122, up to 'z'. The final branch of changeChar
		// indexes this table with the raw key code, so any key reaching that branch must be below
		// 123.
		Consonant = new String[123];
		Consonant['k']= "" +  (char) (0x0B15);
		Consonant['g']="" + (char) (0x0B17);
		Consonant['j']="" + (char) (0x0B1C);
		Consonant['T']="" + (char) (0x0B1F);
		Consonant['D']="" + (char) (0x0B21);
		Consonant['N']="" + (char) (0x0B23);
		Consonant['t']="" + (char) (0x0B24);
		Consonant['d']="" + (char) (0x0B26);
		Consonant['n']="" + (char) (0x0B28);
		Consonant['p']="" + (char) (0x0B2A);
		Consonant['f']="" + (char) (0x0B2B);
		Consonant['b']="" + (char) (0x0B2C);
		Consonant['m']="" + (char) (0x0B2E);
		Consonant['y']="" + (char) (0x0B5F);
		Consonant['r']="" + (char) (0x0B30);
		Consonant['l']="" + (char) (0x0B32);
		Consonant['L']="" + (char) (0x0B33);
		Consonant['v']="" + (char) (0x0B35);
		Consonant['w']="" + (char) (0x0B35);
		Consonant['s']="" + (char) (0x0B38);
		Consonant['h']="" + (char) (0x0B39);

		// 'a' maps to empty, so 'a' after a consonant adds nothing and the consonant letter stands
		// as typed. That is why a vowel pair starting with 'a' after a consonant later appends
		// with displace 0 instead of replacing.
		Consonant['a']="";
		Consonant[VIRAM]="" + (char) (0x0B4D);
		Consonant[ZWJ]="" + (char) (0x200D);
		Consonant[ZWNJ]="" + (char) (0x200C);
		// The dependent signs are keyed by the same letters as Vowel. The vowel branches pick
		// these instead of Vowel when previousConsonant is true, for example "k","i" gives 0x0B15
		// then 0x0B3F.
		Consonant['A']="" + (char) (0x0B3E);
		Consonant['i']="" + (char) (0x0B3F);
		Consonant['I']="" + (char) (0x0B40);
		Consonant['u']="" + (char) (0x0B41);
		Consonant['U']="" + (char) (0x0B42);
		Consonant[VRU]="" + (char) (0x0B43);
		Consonant['E']="" + (char) (0x0B45);
		Consonant['e']="" + (char) (0x0B47);
		Consonant['O']="" + (char) (0x0B4C);
		Consonant['o']="" + (char) (0x0B4B);
		Consonant['Y']="" + (char) (0x0B2F);
		Consonant['c']="" + (char) (0x0B1A);

		Vowel = new String[123];
		Vowel['a']="" + (char) (0x0B05);
		Vowel['A']="" + (char) (0x0B06);
		Vowel['i']="" + (char) (0x0B07);
		Vowel['I']="" + (char) (0x0B08);
		Vowel['u']="" + (char) (0x0B09);
		Vowel['U']="" + (char) (0x0B0A);
		// Four characters long, so a 'U' that follows a standalone 'R' sets displace to -4 to
		// replace the whole sequence with 0x0B0B.
		Vowel['R']="" +  (char) (0x0B30)+(char) (0x200D)+(char) (0x0B4D)+(char) (0x0B5F);
		Vowel['E']="" + (char) (0x0B0D);
		Vowel['e']="" + (char) (0x0B0F);
		Vowel['O']="" + (char) (0x0B14);
		Vowel['o']="" + (char) (0x0B13);
			 Vowel['Z']="" + (char) (0x0B01);

			 // keys are stored as Integer key codes to match the "prevkey" entries
			 VowelCombination = new Object[][]{
			    	{ (int) 'a', (int) 'a', "" +  (char) (0x0B06)},
			    	{(int) 'e',(int) 'e',"" +  (char) (0x0B08)},
			    	{ (int) 'o', (int) 'o',"" +  (char) (0x0B0A)},
			    	{ (int) 'R', (int) 'U',"" +  (char) (0x0B0B)},
			    	{ (int) 'a', (int) 'i',"" +  (char) (0x0B10)},
			    	{ (int) 'a', (int) 'u',"" +  (char) (0x0B14)}};

			    	// Rows are scanned in order and the first match wins. The all-null rows match
			    	// nothing while prevkey holds a key code. Each of the six VowelCombination
			    	// pairs also has a row here, so the vowel branches always find a sign form.
			    	ConsonantCombination = new Object[][]{
			    	{ (int) 'k', (int) 'h', "" +  (char) (0x0B16)},
			    	{ (int) 'g', (int) 'h', "" +  (char) (0x0B18)},
			    	{ (int) 'c', (int) 'h', "" +  (char) (0X0B1B)},
			    	{ null, null, null },// empty slot
			    	{ (int) 'T', (int) 'h', "" +  (char) (0X0B20)},
			    	{ (int) 'D', (int) 'h', "" +  (char) (0X0B22)},
			    	{ (int) 't', (int) 'h', "" +  (char) (0X0B25)},
			    	{ (int) 'd', (int) 'h', "" +  (char) (0X0B27)},
			    	{ (int) 'p', (int) 'h', "" +  (char) (0X0B2B)},
			    	{ (int) 'b', (int) 'h', "" +  (char) (0X0B2D)},
			    	{ (int) 's', (int) 'h', "" +  (char) (0X0B36)},
			    	{ (int) 'S', (int) 'h', "" +  (char) (0X0B37)},
			    	{ (int) 'J', (int) 'h', "" +  (char) (0X0B1C)+(char) (0X0B4D)+(char) (0X0B1E)},//(JNY)
			    	{(int) 'a', (int) 'a',"" +  (char) (0x0B3E)},
			    	{ (int) 'e', (int) 'e',"" +  (char) (0x0B40)},
			    	{ (int) 'o', (int) 'o',"" +  (char) (0x0B42)},
			    	{ (int) 'a', (int) 'i',"" +  (char) (0x0B48)},
			    	{ (int) 'a', (int) 'u',"" +  (char) (0x0B4C)},
			    	{ (int) 'R', (int) 'U',""},// after a consonant R already wrote the sign
			    	{ (int) 'N', (int) 'g',"" +  (char) (0x0B19)},
			    	{ (int) 'N', (int) 'j',"" +  (char) (0x0B1E)},	 
			    	{ (int) 'K', (int) 'h',"" +  (char) (0x0B59)},
			    	{ (int) 'D', (int) 'D',"" +  (char) (0x0B5C)},
			    	{ (int) 'D', (int) 'H',"" +  (char) (0x0B5D)},	
			    	{ null, null, null },// empty slot
			    	{ null, null, null },// empty slot
			    	{ null, null, null },// empty slot
			    	{ (int) 'j', (int) 'h',"" +  (char) (0x0B1D)},
			    };



			    // changeChar looks up slot 32 here for a space. With 90 slots, codes up to 89 fit,
			    // which covers '0' to '9'.
			    Symbol = new String[90];
			    Symbol[32]=" ";
			    Symbol[(int)'0']="" + (char) (0x0B66);
			    Symbol[(int)'1']="" + (char) (0x0B67);
			    Symbol[(int)'2']="" + (char) (0x0B68);
			    Symbol[(int)'3']="" + (char) (0x0B69);
			    Symbol[(int)'4']="" + (char) (0x0B6A);
			    Symbol[(int)'5']="" + (char) (0x0B6B);
			    Symbol[(int)'6']="" + (char) (0x0B6C);
			    Symbol[(int)'7']="" + (char) (0x0B6D);
			    Symbol[(int)'8']="" + (char) (0x0B6E);
			    Symbol[(int)'9']="" + (char) (0x0B6F);
	}

	/**
	 * The else-if chain is tried top to bottom on the single-character string of the key, and keys
	 * matched by no earlier branch fall to the final consonant branch. Afterwards prevkey holds
	 * this key, except on the early return for a repeated space.
	 */
	public String changeChar(int keyCode)
	{
		// Reset on every call, so displace and text describe only this call: a key that no branch
		// maps returns "" with displace 0.
		displace = 0;
		text = "";
		// The char cast keeps only the low 16 bits, so only key codes up to 0xFFFF compare against
		// the branch strings as given.
		String currentkey = Character.toString((char) keyCode);

		// 'a' has its own branch because after a consonant it emits nothing and marks isHinLetter,
		// and in its pair case the replacement is always exactly one character.
		if(currentkey.equals("a"))//vowel a
		{	
			// Both lookups use the previous key before any flag changes. combo is the sign form of
			// a pair, and v is the independent form.
			String combo = GetConsonantCombination(menuItem.get("prevkey"), keyCode);
			String v = GetVowelCombination(menuItem.get("prevkey"), keyCode);

			menuItem.put("pVowel", true);
			if((Boolean)menuItem.get("previousConsonant"))
			{
				displace = 0;
				// Only this line in changeChar sets isHinLetter to true.
				text = Consonant['a'] ;	

				menuItem.put("isHinLetter", true);
			}
			else if (v != null)// Vow Vow 
			{
				// With nothing before, "a","a" first emits 0x0B05, then replaces it with 0x0B06
				// via displace -1. With a consonant two keys back, as in "k","a","a", the first
				// 'a' emitted nothing, so the sign 0x0B3E is appended with displace 0.
				if(!((Boolean)menuItem.get("previouspreviousConsonant")))
				{
					displace = (-1);
					
					text = v;
				}
				else
				{
					displace = 0;
					
					text = combo;
				}
				menuItem.put("isHinLetter", false);
			}
			else
			{
				 // No pair with the previous key, so a plain independent letter is appended.
				 displace = 0;
					
				text = "" + (char) (0x0B05);	 				
				menuItem.put("isHinLetter", false);
			}

			// History shift: each line reads the value the next line overwrites, so pppC must be
			// copied first. In reverse order all three flags would take the previousConsonant
			// value. A vowel produces no consonant, so previousConsonant then becomes false.
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
		}

		else if(currentkey.equals("e") || currentkey.equals("i")||currentkey.equals("o") ||currentkey.equals("u") ||
				currentkey.equals("A")|| currentkey.equals("I")||currentkey.equals("U") || currentkey.equals("O")
				||currentkey.equals("E"))
		{	
			// Same two lookups as in the 'a' branch, keyed on the previous key.
			String combo = GetConsonantCombination(menuItem.get("prevkey"), keyCode);
			String v = GetVowelCombination(menuItem.get("prevkey"), keyCode);
			
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
			// After a consonant the dependent sign is emitted, for example "k","u" appends 0x0B41.
			if((Boolean)menuItem.get("previousConsonant"))
			{
				displace = 0;
				text = Consonant[keyCode] ;	 				
			
			}
			else if (v != null)
			
			{
				// With no consonant two keys back, the first vowel was emitted as an independent
				// letter, so the pair's independent form replaces all of it (four characters for R).
				if(!((Boolean)menuItem.get("previouspreviousConsonant")))
				{
					// Worked case: "a","i" with nothing before reads Vowel['a'] of length 1, so
					// displace is -1 and 0x0B05 becomes 0x0B10.
					displace = -Vowel[(Integer) menuItem.get("prevkey")].length();

					text = v;
				}
				else
				{
					// This compares boxed values by reference, which matches for key codes in
					// -128..127 because autoboxing shares those instances. With the same key
					// twice, as in "k","e","e", the first 'e' wrote sign 0x0B47 and -1 swaps it
					// for 0x0B40. With different keys, as in "k","a","i", 'a' wrote nothing, so
					// 0x0B48 is appended.
					if(menuItem.get("prevkey")!=Integer.valueOf(keyCode))
					{
						displace = 0;

					}
					else
						displace = (-1);

					// combo is non-null here because every vowel pair has a matching
					// ConsonantCombination row.
					text = combo;
				}

			}
			else
			{
				// Every key in this branch has a Vowel entry, so the lookup yields a letter.
				displace = 0;
				
				text = Vowel[keyCode];				
			}
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
		}

		else if(currentkey.equals("R"))
		{

			// After a consonant, 'R' writes the single VRU sign. Otherwise it writes the
			// four-character independent form that a following 'U' may replace.
			if((Boolean)menuItem.get("previousConsonant"))
			{
				displace = 0;
				
				text= Consonant[VRU];	 				
				
			}
			else
			{
				displace = 0;
				
				text= Vowel[keyCode];	 				
			}
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			// Storing prevkey here as well as at the end keeps 'R' available for the R-U pair
			// lookup on the next key.
			menuItem.put("prevkey",keyCode);

			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("~"))
		{

			// The literal tilde is kept so that a following '^' can replace it (see the '^'
			// branch).
			displace = 0;

			text = "~" ;	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("!"))
		{

			displace = 0;
			// A zero width joiner goes before the '!', so this returns two characters.
			text ="" + (char) (0x200D) + "!" ;

			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}

		else if(currentkey.equals("@"))
		{

			displace = 0;
			text = "@" ;
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}

		else if(currentkey.equals("."))
		{

			displace = 0;
			text =".";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}

		else if(currentkey.equals("?"))
		{

			displace = 0;
			// The question mark is followed by a space, so two characters are returned.
			text ="? ";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}

		else if(currentkey.equals("|"))
		{

			displace = 0;
			text = "|" ;
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}

		else if(currentkey.equals("{"))
		{

			displace = 0;
			text =  "{" ;
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}

		else if(currentkey.equals("}"))
		{

			displace = 0;
			text = "}" ;
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}


		else if(currentkey.equals("1"))
		{

			// Digit keys emit plain ASCII digits here; the Symbol digit entries are not used for
			// them.
			displace = 0;
			text = "1" ;	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("2"))
		{

			displace = 0;
			text ="2" ;
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("3"))
		{

			displace = 0;
			text ="3" ;	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}

		else if(currentkey.equals("4"))
		{

			displace = 0;
			text ="4" ;	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("5"))
		{

			displace = 0;
			text ="5" ;	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("6"))
		{

			displace = 0;
			text ="6" ;	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}

		else if(currentkey.equals("7"))
		{
			displace = 0;
			text ="7" ;	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("8"))
		{

			displace = 0;
			text = "8" ;	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("9"))
		{

			displace = 0;
			text = "9" ;	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("0"))
		{

			displace = 0;
			text ="0" ;	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("-"))
		{

			displace = 0;
			text = "-" ;
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("="))
		{

			displace = 0;
			text = "=" ;
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("q"))
		{

			// The key is consumed with no output. History still shifts, and prevkey becomes 'q' at
			// the end.
			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("E"))
		{

			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("w"))
		{

			displace = 0;
			// 'w' is matched here, ahead of the consonant lookup, so it emits 0x0B71 and leaves
			// previousConsonant false.
			text = "" + (char) (0x0B71);
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("Z"))
		{

			displace = 0;
			// These are the same three characters that the J-h row of ConsonantCombination
			// produces.
			text = "" + (char) (0x0B1C) + (char) (0x0B4D) + (char) (0x0B1E);
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("X"))
		{

			displace = 0;
			// A three-character sequence joined by a virama, emitted whatever came before. It
			// leaves previousConsonant false, so a following consonant gets no virama.
			text = "" + (char) (0x0B15) + (char) (0x0B4D) + (char) (0x0B37);
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("["))
		{

			displace = 0;
			text = "["; 	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("]"))
		{

			displace = 0;
			text = "]"; 
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals(":"))
		{

			displace = 0;
			text = ":"; 
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("‘"))
		{

			displace = 0;
			text = "‘";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("’"))
		{

			displace = 0;
			text = "’"; 
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("“"))
		{

			displace = 0;
			text = "“"; 
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("”"))
		{

			displace = 0;
			text ="”"; 
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals(","))
		{

			displace = 0;
			text = "" + (char) (0x002C);
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("+"))
		{

			displace = 0;
			text = "+"; 
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("_"))
		{

			displace = 0;
			text = "_"; 
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("z"))
		{

			displace = 0;
			// 'z' and 'M' both emit 0x0B02.
			text = "" + (char) (0x0B02); 		
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("x"))
		{

			displace = 0;
			text = "" + (char) (0x0B01);
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals(";"))
		{

			displace = 0;
			text = "" + (char) (0x0B03);
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("\u0B64"))
		{

			displace = 0;
			// Key codes above 122 like this one must be caught by their own branch, because the
			// final branch indexes the 123-slot Consonant table by key code.
			text = "\u0B64"; 
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("&"))
		{

			displace = 0;
			text = "" + (char) (0x0B60);
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("#"))
		{

			displace = 0;
			text = "#"; 
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("₹"))
		{

			displace = 0;
			text = "₹";  
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("\u0B3C"))
		{
			displace = 0;
			text = "\u0B3C"; 
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("\u0B4D"))
		{
			displace = 0;
			text = "\u0B4D";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("।"))
		{
			displace = 0;
			text = "।";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("\u200D"))
		{
			displace = 0;
			text = "\u200D";  
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("॥"))
		{
			displace = 0;
			text = "॥";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("V"))
		{

			displace = 0;
			// Emits virama plus joiner unconditionally, unlike '^', which checks what came before.
			text = "" + (char) (0x0B4D) + (char) (0x200D);
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("M"))
		{

			displace = 0;
			text = "" + (char) (0x0B02);
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("'"))
		{

			displace = 0;
			text = "'";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);

		}
		else if(currentkey.equals("*"))
		{

			displace = 0;
			text = "*" ;	
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("%"))
		{

			displace = 0;
			text = "%";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("$"))
		{

			displace = 0;
			text = "$";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("B"))
		{

			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("<"))
		{

			displace = 0;
			text ="<";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals(">"))
		{

			displace = 0;
			text = ">";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("("))
		{

			displace = 0;
			text ="(";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals(")"))
		{

			displace = 0;
			text =")";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals(","))
		{

			displace = 0;
			text = ",";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("/"))
		{

			displace = 0;
			text = "/";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("Q"))
		{

			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("W"))
		{

			displace = 0;
			text ="";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("P"))
		{

			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("F"))
		{

			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("G"))
		{

			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("H") && GetConsonantCombination(menuItem.get("prevkey"), keyCode) == null)
		{

			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("J"))
		{

			// Emits nothing, but prevkey becomes 'J', so a following 'h' matches the J-h row and
			// emits a three-character conjunct.
			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("K"))
		{

			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("C"))
		{

			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("B"))
		{

			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("S"))
		{

			displace = 0;
			text = "";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			menuItem.put("pVowel", true);
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals("^"))
		{
			// 126 is the code of '~', which emitted one literal character. So "~","^" replaces it
			// with 0x0B0B via -1. This is a reference comparison of boxed values, valid because
			// 126 is in the shared range.
			if (menuItem.get("prevkey")==Integer.valueOf(126))
			{
				displace = (-1);
				
				text= "" + (char) (0x0B0B);
			}
			else if((Boolean)menuItem.get("previousConsonant"))
			{
				// After a consonant this appends virama plus joiner, two characters, with displace
				// 0.
				text= Consonant[VIRAM]+Consonant[ZWJ];
			}
			else if (menuItem.get("prevkey")==Integer.valueOf(keyCode) && (Boolean)menuItem.get("previouspreviousConsonant"))
			{
				// A "^" repeated after a consonant replaces the two characters emitted by the first
				// one with virama plus zero width non-joiner, hence -2.
				displace = (-2);
				
				text= Consonant[VIRAM]+Consonant[ZWNJ];
			}
			else
				text = "^";
			menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
			menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
			menuItem.put("previousConsonant", false);
			menuItem.put("hidden",false);
			prevchar = currentkey;
			// pVowel is not touched in this branch and keeps its earlier value.
			menuItem.put("isHinLetter", false);
		}
		else if(currentkey.equals(" "))
		{
			menuItem.put("pVowel", false);
			// equals compares by value here. Two spaces in a row, or a space as the first key,
			// return "" before prevkey and finalStr are updated, so runs of spaces collapse to
			// one.
			if(menuItem.get("prevkey").equals(32))
			{
				return  "";
			}
			else
			{
				displace = 0;
				// Symbol[32] is a plain space.
				text = Symbol[keyCode]; 
				menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
				menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
				menuItem.put("previousConsonant", false);
				menuItem.put("hidden",false);

				menuItem.put("ppkey", menuItem.get("prevkey"));//Storing the key press information into global menuitem


				menuItem.put("prevkey", keyCode);
				menuItem.put("isHinLetter", false);

			}
		}

		else
		{

			// Consonants and any key left unmatched above end up here. A pair with the previous
			// key, such as k then h, takes priority over the single-key table.
			String combo = GetConsonantCombination(menuItem.get("prevkey"), keyCode);
			menuItem.put("pVowel", false);
			menuItem.put("isHinLetter", false);
			// This path runs only when hidden is true; otherwise the else below handles the key.
			if((Boolean)menuItem.get("hidden"))
			{
				if(combo!=null)//if current and previous are combination : k & h
				{
					displace = 0;

					// With a consonant two keys back, a virama is placed before the pair's letter.
					if((Boolean)menuItem.get("previouspreviousConsonant"))
						text= Consonant[VIRAM]+combo;
					else
						text= combo;                  
					// Clearing resets prevkey and every flag. The lines after it then mark this
					// key as a consonant so that the next consonant joins with a virama.
					ClearAllParameters(menuItem); 
					menuItem.put("previouspreviousConsonant", false);
					menuItem.put("pppC", false);
					menuItem.put("previousConsonant", true);

				}
				else if (Consonant[keyCode] != null)
				{
					displace = 0;
					// join two consecutive consonants with a virama
					if((Boolean)menuItem.get("previousConsonant") && !(Boolean)menuItem.get("previouspreviousConsonant"))
						text= Consonant[VIRAM]+Consonant[keyCode];
					else 
						text = Consonant[keyCode];

					ClearAllParameters(menuItem); 
					menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
					menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
					menuItem.put("previousConsonant", true);
					menuItem.put("hidden",false);


				}
				else
				{
					// Neither a pair nor a table entry exists, so nothing is emitted and only the
					// history shifts.
					displace = 0;                    
					menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
					menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
					menuItem.put("previousConsonant", false);
				}
			}
			else
			{
				// If neither a pair nor a Consonant entry exists on this path, nothing is emitted
				// and the consonant flags keep their values.
				if(combo!=null)// combination replaces the previously typed consonant
				{

					// The combination stands in for the single consonant emitted by the last key,
					// hence -1. Example: "k" emits 0x0B15, then "h" returns 0x0B16 with displace
					// -1. For "s","k","h" only the 0x0B15 is replaced, and the virama before it
					// stays. "S", "J" and "K" emit nothing, so after them nothing is replaced.
					displace = (Boolean)menuItem.get("previousConsonant") ? (-1) : 0;

					text= combo;
					// Clearing wipes prevkey to 32, but the end of changeChar then stores this key
					// as prevkey, so the next pair lookup starts from the current key.
					ClearAllParameters(menuItem); 
					// After the clear this copies false, so a pair leaves only previousConsonant
					// true.
					menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
					menuItem.put("previouspreviousConsonant", false);
					menuItem.put("previousConsonant", true);



				}
				else if (Consonant[keyCode] != null)
				{
					displace = 0;

					// The virama joins two consonants. For "k","t" the second key sees
					// previousConsonant true and previouspreviousConsonant false, so it returns
					// 0x0B4D then 0x0B24.
					if((Boolean)menuItem.get("previousConsonant") && !(Boolean)menuItem.get("previouspreviousConsonant"))
						text= Consonant[VIRAM]+Consonant[keyCode];
					else 
						text = Consonant[keyCode];

					// ClearAllParameters has just run, so the next two lines store false. After
					// any consonant only previousConsonant is true, and a following consonant with
					// no pair row takes the virama case above.
					ClearAllParameters(menuItem); 
					menuItem.put("pppC", menuItem.get("previouspreviousConsonant"));
					menuItem.put("previouspreviousConsonant", menuItem.get("previousConsonant"));
					menuItem.put("previousConsonant", true);


				}

			}
		}


		// Every branch except the early return for a repeated space reaches these two writes. The
		// next call's pair lookups read prevkey.
		menuItem.put("ppkey", menuItem.get("prevkey"));//Storing the key press information into global menuitem
		menuItem.put("prevkey", keyCode);
		// Concatenating onto "" gives the same result, so both arms just append text.
		if(finalStr.equals(""))
			finalStr = text;
		else{
			finalStr = finalStr.concat(text);
		}

		return text;
	}

	//Method to clear all parameters 
	private void ClearAllParameters(Map<String, Object> item)
	{

		// Resets to the start-of-input history, except that pppC becomes false here where the
		// constructor starts it true. Callers then set the flags they need.
		item.put("prevkey", 32);
		item.put("hidden",false); 
		item.put("posChanged", true);
		item.put("previousConsonant", false); 
		item.put("previouspreviousConsonant", false); 
		item.put("pppC",  false);
		item.put("pVowel", false);
		item.put("isHinLetter", false);

	}

	//retrieves the consonant combination if present, else null is returned
	public String GetConsonantCombination(Object originalKey,int key)
	{
		// Linear scan over the rows; the first row whose two keys match wins.
		for(int i=0;i<ConsonantCombination.length;i++)
		{
			// This matches with ==, which relies on autoboxed Integers in -128..127 being shared
			// instances. All table keys are ASCII codes, and a prevkey above 127 matches no row
			// either way. Null row keys never equal a boxed prevkey.
			if(ConsonantCombination[i][0] == originalKey && ConsonantCombination[i][1] == Integer.valueOf(key))     
				return ConsonantCombination[i][2].toString();
		}
		// Callers treat null as "no pair". An empty string instead means the pair exists but adds
		// nothing, as with R then U after a consonant.
		return null;
	}

	private String GetVowelCombination(Object originalKey, int key)
	{
		// Same first-match scan over the six vowel pair rows. Here the output is the independent
		// form, used when no consonant precedes the pair.
		for(int i=0;i<VowelCombination.length;i++)
		{
			// The same reference comparison as in GetConsonantCombination, valid for the shared
			// boxed key codes in -128..127.
			if(VowelCombination[i][0] == originalKey && VowelCombination[i][1] == Integer.valueOf(key))        			
				return VowelCombination[i][2].toString();
		}
		return null;
	}
}
