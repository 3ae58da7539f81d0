/*
 * Expands a run-length string into one character per unit, so "3M2I" becomes "MMMII".
 */
package Utilities;

public class ConvertCigarString2StringArray {
	public ConvertCigarString2StringArray(){
		
	}
	
	public static String ConvertCigarString2StringArray(String message){
		String flag = "";
		String number = "";
		int num = 0;
		char tempCharacter;
		String cigarString = "";
		
		for(int index = 0;index < message.length();index++){
			tempCharacter = message.charAt(index);
			if(Character.isDigit(tempCharacter)){
				number = number+tempCharacter;
			}
			else{
				flag = String.valueOf(tempCharacter);
				// The digits gathered since the last letter give the repeat count. A letter with
				// no digits before it makes parseInt throw on the empty string.
				num = Integer.parseInt(number);
				for(int index1 = 0;index1 < num;index1++){
					cigarString = cigarString+flag;
				}
				number = "";
			}
		}
		
		return cigarString;
	}
}
