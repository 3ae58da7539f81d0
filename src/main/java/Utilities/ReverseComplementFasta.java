package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class ReverseComplementFasta {
	public static void GetReverseComplementFasta(final String fastaFile, final String reverseComplementedFasta){
		try{
			BufferedReader input = new BufferedReader(new FileReader(fastaFile));
			BufferedWriter writer = new BufferedWriter(new FileWriter(reverseComplementedFasta));
			String line = "";
			String seq = "";
			while((line=input.readLine())!=null){
				if(line.contains(">")){
					if(seq.length()>0){
						seq = getReverseComplement(seq);
						writer.write(seq+"\n");
					}
					// The header is written after the previous record's sequence, so each header
					// is followed by its own reverse-complemented sequence.
					writer.write(line+"\n");
					seq = "";
				}else{
					seq+=line;
				}
			}
			//For the last sequence
			seq = getReverseComplement(seq);
			writer.write(seq+"\n");
			writer.flush();
			writer.close();
			input.close();
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
	public static String getReverseComplement(String sequence){
		HashMap<String,String> map = new HashMap<String,String>();
		int lenSequence;
		lenSequence = sequence.length();
		String revComp = "";
		map.put("A", "T");
		map.put("T", "A");
		map.put("C", "G");
		map.put("G", "C");
		map.put("D", "D");//In case of an indel
		map.put("-", "-");//In case of an indel
		map.put("R","Y");   //AG <=> CT
		map.put("Y","R");
		map.put("S","S");   //GC <=> GC  
		map.put("W","W");   //AT <=> AT
		map.put("K","M");   //GT <=> AC
		map.put("M","K");
		map.put("N","N");
		String key = "";
		// Walking from the last index to zero reverses while complementing, so "AcG" becomes
		// "CGT".
		for (int ii = lenSequence-1; ii >=0; ii--)
		{
			key = sequence.substring(ii,ii+1);
			// Keys are single upper-case letters, so lower-case input comes out upper-case; a
			// character with no entry is kept as it is.
			revComp += map.getOrDefault(key.toUpperCase(), key); //To capture both upper and lower case
		}
		return (revComp);
	}
}
