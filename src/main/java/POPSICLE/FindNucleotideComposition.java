/*
 * Computes base composition as fractions of A, T, C and G, either once per file in a directory or
 * per fixed-size block of each record in one FASTA file, writing one tab-separated line with
 * comma-separated fractions per file or block. Both paths skip header lines and count bases
 * ignoring case.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FindNucleotideComposition 
{
	
	public static void FindGlobalNucleotideComposition (String inputDirectory, String outputFile)
	{
		try
		{
			File[] files = new File (inputDirectory).listFiles();
			BufferedWriter writer = new BufferedWriter (new FileWriter (outputFile));
			String filePath = "";
			String[] temp = null;
			String fname = "";
			
			String line = "";
			double allA = 0;
			double allT = 0;
			double allC = 0;
			double allG = 0;
			double total = 0;
			String currBase = "";
			
			for (int ii = 0; ii <files.length; ii++)
			{
				filePath = files[ii].toString();
				// Backslashes become slashes so the last path element can be taken as the file
				// name whichever separator the path uses.
				if (filePath.contains("\\"))
				{
					filePath = filePath.replaceAll("\\\\", "/");
				}
				
				temp = filePath.split("/");
				fname = temp[temp.length-1];
				
				BufferedReader reader = new BufferedReader (new FileReader (filePath));
				allA = 0;
				allT = 0;
				allC = 0;
				allG = 0;
				total = 0;
				
				while ((line = reader.readLine())!= null)
				{
					// Any line containing '>' is treated as a header, not only lines that start
					// with it.
					if (!line.contains(">"))
				{
					for (int jj = 0; jj < line.length(); jj++)
					{
						currBase = String.valueOf(line.charAt(jj)).toUpperCase();
						if (currBase.equals("A"))
						{
							allA++;
						}
						else if (currBase.equals("T"))
						{
							allT++;
						}
						else if (currBase.equals("C"))
						{
							allC++;
						}
						else if (currBase.equals("G"))
						{
							allG++;
						}
					}
				}
				}
				// Characters other than the four bases, such as N, are not counted; a file with
				// none of them gives 0/0, printed as NaN for each fraction.
				total = allA + allT + allC + allG; 
				writer.write(fname + "\t" + (allA/total) + "," + (allT/total) + "," + (allC/total) + "," + (allG/total) + "\n");
			}
			
			writer.flush();
			writer.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * blockSize must be positive; each record's sequence lines are joined and cut into blocks,
	 * written as record name, 0-based start, inclusive end and the four fractions.
	 */
	public static void FindNucleotideComposition (String fastaFile, String outputFile, int blockSize)
	{
		try
		{
			BufferedReader fas = new BufferedReader (new FileReader (fastaFile));
			BufferedWriter writer = new BufferedWriter (new FileWriter (outputFile));
			
			String line = "";
			String[] elems = null;
			int strt = 0;
			int endd = blockSize;
			String seq = "";
			String subseq = ""; 
			String comp = "";
			String chr = "";
			
			while ((line = fas.readLine ())!= null)
			{
				if (line.contains(">"))
				{
					if (seq.length()>0)
					{
						// With 250 bases and blockSize 100 the blocks are 0-99, 100-199 and the
						// clipped 200-249.
						for (int ii = 0; ii<seq.length(); ii+=blockSize)
						{
							strt = ii;
							endd = strt+blockSize-1;
							
							if (endd >= seq.length())
							{
								endd = seq.length()-1;
							}
							
							subseq = seq.substring(strt, endd + 1);
							comp = FindCompositionFastaSeqs (subseq);
							elems = comp.split(";");
							
							writer.write(chr + "	" + strt + "	" + endd);
							writer.write("	" + elems[0]);
							writer.write("," +elems[1]);
							writer.write("," + elems[2]);
							writer.write("," +elems[3]);
							writer.write("\n");
							
						}
						
					}
					seq = "";
					// The record name is the header with every '>' removed; sequence before any
					// header is written under an empty name.
					chr = line.replaceAll(">", "");
				}
				else
				{
					seq+= line;
				}
			}
			
			// The last record has no following header, so it is written here the same way.
			if (seq.length()>0)
			{
				for (int ii = 0; ii<seq.length(); ii+=blockSize)
				{
					strt = ii;
					endd = strt+blockSize-1;
					
					if (endd >= seq.length())
					{
						endd = seq.length()-1;
					}
					
					subseq = seq.substring(strt, endd + 1);
					comp = FindCompositionFastaSeqs (subseq);
					elems = comp.split(";");
					
					writer.write(chr + "	" + strt + "	" + endd);
					writer.write("	" + elems[0]);
					writer.write("," +elems[1]);
					writer.write("," + elems[2]);
					writer.write("," +elems[3]);
					writer.write("\n");
					
				}
			}
			
			writer.flush();
			writer.close();
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the A, T, C and G fractions joined by semicolons, counted over those four bases
	 * only: "ACGN" gives 1/3 for A, C and G and 0 for T, and a sequence with none of them gives
	 * all zeros.
	 */
	public static String FindCompositionFastaSeqs (String sequence)
	{
		double a = 0;
		double t = 0;
		double c = 0;
		double g = 0;
		
		try
		{
			
			double total = 0;
			String currBase = "";
			
			for (int ii = 0; ii < sequence.length(); ii++)
			{
				currBase = sequence.substring(ii, ii+1).toUpperCase();
				
				if (currBase.equals("A") || currBase.equals("T") || currBase.equals("C") || currBase.equals("G"))
				{
					if (currBase.equals("A"))
					{
						a++;
					}
					else if (currBase.equals("T"))
					{
						t++;
					}
					else if (currBase.equals("C"))
					{
						c++;
					}
					else if(currBase.equals("G"))
					{
						g++;
					}
					total++;
				}
			}
			
			if (total>0)
			{
				a = a/total;
				t = t/total;
				c = c/total;
				g = g/total;
			}
			else
			{
				a = 0;
				t = 0;
				c = 0;
				g = 0;
			}
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}
		
		return a + ";" + t + ";" + c + ";" + g;
	}
	
}
