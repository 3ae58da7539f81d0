/*
 * Calls SNPs from a tab-separated per-position allele list against a FASTA-style reference and
 * writes them either as minimal VCF-style lines or as a detailed tab-separated table. In the list,
 * a line with a single field names a chromosome, and the data lines after it describe positions on
 * that chromosome. Each chromosome line makes the code rescan the reference to collect that
 * chromosome's sequence, so the reference base can be looked up for every data line. FindSNPsSomy
 * also keeps a position only when its base frequencies fit the bands expected from a
 * per-chromosome somy table, while FindSNPs applies only the strand test. GetIUPAC and
 * GetFrequency fill the output columns for both.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class FindSNPs {
	/**
	 * Maps an unordered set of two or three bases to its IUPAC ambiguity code by testing every
	 * ordering, so "GA" gives "R" and "TGC" gives "B". Strings longer than three letters become
	 * "N", and anything else, such as a single base or a string with a repeated or lowercase
	 * letter, is returned unchanged.
	 */
	public static String GetIUPAC(String obs)
	{
		if(obs.equals("CT")||obs.equals("TC"))
			obs="Y";
		else if(obs.equals("AG")||obs.equals("GA"))
			obs="R";
		else if(obs.equals("AT")||obs.equals("TA"))
			obs="W";
		else if(obs.equals("CG")||obs.equals("GC"))
			obs="S";
		else if(obs.equals("AC")||obs.equals("CA"))
			obs="M";
		else if(obs.equals("GT")||obs.equals("TG"))
			obs="K";
		else if(obs.equals("ACT")||obs.equals("ATC")||obs.equals("CAT")||obs.equals("CTA")||obs.equals("TAC")||obs.equals("TCA"))
			obs="H";
		else if(obs.equals("CGT")||obs.equals("CTG")||obs.equals("GCT")||obs.equals("GTC")||obs.equals("TCG")||obs.equals("TGC"))
			obs="B";
		else if(obs.equals("AGT")||obs.equals("ATG")||obs.equals("TAG")||obs.equals("TGA")||obs.equals("GTA")||obs.equals("GAT"))
			obs="D";
		else if(obs.equals("ACG")||obs.equals("AGC")||obs.equals("GAC")||obs.equals("GCA")||obs.equals("CAG")||obs.equals("CGA"))
			obs="V";
		else if(obs.length()>3)
			obs = "N";
		return obs;
	}
	/**
	 * Reads chrSomies as tab-separated name and somy pairs, then walks the list as FindSNPs does.
	 * Each position must also pass a frequency-band test built from its chromosome's somy. A
	 * chromosome line whose name is missing from the somy table makes somies.get return null, and
	 * the unboxing throws into the catch, which ends the whole run.
	 */
	public static void FindSNPsSomy(String listFile, String refFile,double mini, String snpFile,String Format, String chrSomies, int ploidy)
	{
		String chr="";
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(refFile));
			BufferedReader reader1 = new BufferedReader(new FileReader(listFile));
			BufferedReader reader2 = new BufferedReader(new FileReader(chrSomies));
			HashMap<String, Double> somies = new HashMap<String, Double>(); 		
			String line="",line1="";
			String[] elems=null,elems1=null;
			// A name that appears twice keeps the somy from its last line.
			while((line=reader2.readLine()) != null)
			{
				elems = line.split("\t");
				somies.put(elems[0], Double.parseDouble(elems[1]));
			}
			BufferedWriter writer = new BufferedWriter(new FileWriter(snpFile));
			String currRef="";
			// flago counts the base frequencies that fall inside a band and is reset after each
			// variant row; cnt numbers VCF records across all chromosomes.
			int flg=0,flago=0,pos=0,cnt=0;
			double lowLowThres=0,lowHighThres=0,highLowThres=0,highHighThres=0,lowThres=0,highThres=0;
			String alt="";
			double depth=0;
			String ref="",altFreq="",temp="";
			// Format is compared without regard to case, and any value other than VCF selects the
			// detailed table.
			if(Format.toUpperCase().equals("VCF"))
			{
				writer.write("##fileformW=VCFv4.1\n");
				writer.write("#chr\tpos\tSNP\treference\talternateallele\n");
			}
			else
			{
				writer.write("chromosome\tposition\treference\talternate allele\tAlt Allele Expanded\tread depth\tfrequency\tavgMappingQuality\tsnpType\n");
			}
			double forward =0,reverse=0,summ=0,mapQ=0;
			while((line=reader1.readLine()) != null)
			{
				elems = line.split("\t");
				if(elems.length == 1)
				{
					flg=0;
					chr=line.trim();
					currRef="";
					// expected allele frequency bands derived from the chromosome's somy
					lowThres=1.00/somies.get(chr);
					// The band centres are put in order so that highThres is never below lowThres.
					// With somy 3, lowThres is 0.333 and highThres is 0.667. With somy 2, both
					// become 0.5. With somy 1, lowThres becomes 0 and highThres becomes 1.
					if(1.00-lowThres>lowThres)
					{
						highThres=1.00-lowThres;
					}
					else
					{
						highThres=lowThres;
						lowThres=1.00-lowThres;
					}
					// The bands are ±10% of each centre, so somy 3 gives 0.30–0.367 and
					// 0.60–0.733.
					lowLowThres=lowThres*0.90;
					lowHighThres=lowThres*1.10;
					highLowThres=highThres*0.90;
					highHighThres=highThres*1.10;
					// The reference is reopened and scanned from the top for each chromosome
					// header, whose name is cut at "|" or white space, or is its first word without "|",
					// as FindAlleles writes it. Lines after the header whose name matches chr are
					// joined until the next '>' line. If chr is never found, currRef stays empty.
					reader = new BufferedReader(new FileReader(refFile));
					while((line1=reader.readLine()) != null)
					{
						elems1 = line1.split("\\||\\s");
						temp=elems1[0].trim();
						temp=temp.replaceAll(">","");
						if(flg ==1 && line1.contains(">"))
							break;
						if(flg ==1)
							currRef+=line1;
						if(chr.equals(temp) || chr.equals(line1.split("\\s")[0].replaceAll("[>|]","")))
							flg=1;
					}
					reader.close();
					writer.flush();
				}	
				else
				{
					// The warning is printed once per data row, and the row is skipped.
					if(currRef.length()==0)
					{
						System.out.println("The chromosome names in list/BAM file and the reference file dont match\n");
						System.out.println(chr);
						continue;
					}
					// Data columns are: 0 position, 1 observed allele letters, 2 depth, 3–6
					// A/T/C/G frequencies as fractions, 7 and 8 forward and reverse counts, 9
					// mapping quality.
					forward=Double.parseDouble(elems[7]);
					reverse=Double.parseDouble(elems[8]);
					mapQ=Double.parseDouble(elems[9]);
					alt=elems[1].toUpperCase();
					pos=Integer.parseInt(elems[0]);
					// pos is 1-based. A position past the end of currRef throws, and the outer
					// catch stops processing of the rest of the list.
					ref=currRef.substring(pos-1,pos);
					ref=ref.toUpperCase();
					// A single letter equal to the reference base is not a variant, while any
					// multi-letter allele always differs from the one-letter reference.
					if(!alt.equals(ref) && alt.length()>0)
					{
						depth=Double.parseDouble(elems[2]);
						altFreq="";
						// altFreq lists a percentage for each letter, separated by semicolons. For
						// example, "AG" with A and G at 0.5 each gives "50.0;50.0". Letters other
						// than A, T, C and G give 0.0.
						for(int ln=0;ln<alt.length();ln++)
						{
							if(ln==0)
							{
								altFreq = String.valueOf(GetFrequency(alt.substring(ln, ln + 1), elems)*100);
							}
							else
							{
								altFreq = altFreq + ";" + GetFrequency(alt.substring(ln, ln + 1), elems)*100;
							}
						}
						// Two or more letters are reported as Het. The strand counts become shares
						// of their sum, so 30 and 10 turn into 0.75 and 0.25, which pass when mini
						// is 0.2. A sum of zero gives NaN, which fails both comparisons, so the
						// row is dropped.
						if(alt.length() >= 2)
						{
							summ=forward+reverse;
							forward=forward/summ;
							reverse=reverse/summ;
							if(forward>=mini && reverse>=mini)
							{
								for(int kolo=3;kolo<7;kolo++)
								{
									// Exactly two of the four base frequencies must land in a
									// band. This matches two alleles present at the proportions
									// the somy predicts.
									if((Double.parseDouble(elems[kolo])>=lowLowThres && Double.parseDouble(elems[kolo])<=lowHighThres) || (Double.parseDouble(elems[kolo])>=highLowThres && Double.parseDouble(elems[kolo])<=highHighThres))
									{
										flago+=1;
									}
								}
								if(Format.toUpperCase().equals("VCF"))
								{
									// Positions where the reference base is N are never written.
									if(!ref.toUpperCase().equals("N") && flago==2)
									{
										cnt+=1;
										writer.write(chr + "\t" + pos + "\t" + cnt + "\t" + ref + "\t" + GetIUPAC(alt) + "\n");
									}
								}
								else if(!ref.toUpperCase().equals("N") && flago==2)
								{
									writer.write(chr + "\t" + pos + "\t" + ref + "\t" + GetIUPAC(alt) + "\t" + alt + "\t" + depth + "\t" + altFreq + "\t" + mapQ + "\tHet" +"\n");
								}
							}
							// flago is cleared here whether or not the strand test passed, so
							// counts never carry into the next row.
							flago=0;
						}
						else 
						{
							// For single-letter Hom calls, the raw forward and reverse values, not
							// shares, are compared with mini.
							if(forward>=mini && reverse>=mini)
							{
								for(int kolo=3;kolo<7;kolo++)
								{
									// Any base at or above 0.95 marks the position as homozygous.
									if(Double.parseDouble(elems[kolo])>=0.95)
									{
										flago=1;
									}
								}
								if(Format.toUpperCase().equals("VCF"))
								{
									if(!ref.toUpperCase().equals("N") && flago==1)
									{
										cnt+=1;
										writer.write(chr + "\t" + pos + "\t" + cnt + "\t" + ref + "\t" + GetIUPAC(alt) + "\n");
									}
								}	
								else if(!ref.toUpperCase().equals("N") && flago==1)
								{
									writer.write(chr + "\t" + pos + "\t" + ref + "\t" + GetIUPAC(alt) + "\t" + alt + "\t" + depth + "\t" + altFreq  + "\t" + mapQ  + "\tHom" + "\n");
								}
							}
							flago=0;
						}
					}
				}
			}
			// Flushing and closing here happen only when the whole list has been read without an
			// exception.
			writer.flush();
			writer.close();
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
	}
	/**
	 * Follows the same list and reference scan as FindSNPsSomy but has no frequency bands. Every
	 * variant whose strand values reach mini and whose reference base is not N is written.
	 */
	public static void FindSNPs(String listFile, String refFile,double mini, String snpFile,String Format)
	{
		String chr="";
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(refFile));
			BufferedReader reader1 = new BufferedReader(new FileReader(listFile));
			BufferedWriter writer = new BufferedWriter(new FileWriter(snpFile));
			String line="",line1="";
			String[] elems=null,elems1=null;
			String currRef="";
			int flg=0,pos=0,cnt=0;
			String alt="";
			double depth=0;
			String ref="",altFreq="",temp="";
                        int flagg=0;
			if(Format.toUpperCase().equals("VCF"))
			{
				writer.write("##fileformW=VCFv4.1\n");
				writer.write("#chr\tpos\tSNP\treference\talternateallele\n");
			}
			else
			{
				writer.write("chromosome\tposition\treference\talternate allele\tAlt Allele Expanded\tread depth\tfrequency\tavgMappingQuality\tsnpType\n");
			}
			double forward =0,reverse=0,summ=0,mapQ=0;
			while((line=reader1.readLine()) != null)
			{
				elems = line.split("\t");
				if(elems.length == 1)
				{
					flg=0;
					chr=line.trim();
					currRef="";
					reader = new BufferedReader(new FileReader(refFile));
					while((line1=reader.readLine()) != null)
					{
						elems1 = line1.split("\\||\\s");
						temp=elems1[0].trim();
						temp=temp.replaceAll(">","");
						if(flg ==1 && line1.contains(">"))
							break;
						if(flg ==1)
							currRef+=line1;
						if(chr.equals(temp) || chr.equals(line1.split("\\s")[0].replaceAll("[>|]","")))
							flg=1;
					}
					reader.close();
					writer.flush();
				}	
				else
				{
					if(currRef.length()==0)
					{
                                                // flagg makes the name-mismatch warning print once
                                                // per run, not once per row. Rows of an unmatched
                                                // chromosome are still skipped silently.
                                                if(flagg==0)
                                                {
                                                    System.out.println("The chromosome names in list/BAM file and the reference file dont match\n");
                                                    System.out.println(chr);
                                                    flagg=1;
                                                }
                                                continue;
					}
					forward=Double.parseDouble(elems[7]);
					reverse=Double.parseDouble(elems[8]);
                                        mapQ=Double.parseDouble(elems[9]);
					alt=elems[1].toUpperCase();
					pos=Integer.parseInt(elems[0]);
					ref=currRef.substring(pos-1,pos);
					ref=ref.toUpperCase();
					if(!alt.equals(ref) && alt.length()>0)
					{
						depth=Double.parseDouble(elems[2]);
						altFreq="";
						for(int ln=0;ln<alt.length();ln++)
						{
                                                    if(ln==0)
                                                    {
							altFreq = String.valueOf(GetFrequency(alt.substring(ln, ln + 1), elems)*100);
                                                    }
                                                    else
                                                    {
                                                        altFreq = altFreq + ";" + GetFrequency(alt.substring(ln, ln + 1), elems)*100;
                                                        
                                                    }
						}
						if(alt.length() >= 2)
						{
							// As in FindSNPsSomy, Het rows compare strand shares with mini, while
							// the Hom branch below compares the raw column values.
							summ=forward+reverse;
							forward=forward/summ;
							reverse=reverse/summ;
							if(forward>=mini && reverse>=mini)
							{
								if(Format.toUpperCase().equals("VCF"))
								{
									if(!ref.toUpperCase().equals("N"))
									{
										cnt+=1;
										writer.write(chr + "\t" + pos + "\t" + cnt + "\t" + ref + "\t" + GetIUPAC(alt) + "\n");
									}
								}
								else if(!ref.toUpperCase().equals("N"))
                                                                {
                                                                    writer.write(chr + "\t" + pos + "\t" + ref + "\t" + GetIUPAC(alt) + "\t" + alt + "\t" + depth + "\t" + altFreq+ "\t" + mapQ + "\tHet" +"\n");
                                                                }
							}
						}
						else
						{
							if(forward>=mini && reverse>=mini)
                                                        {
								if(Format.toUpperCase().equals("VCF"))
								{
									if(!ref.toUpperCase().equals("N"))
									{
										cnt+=1;
									writer.write(chr + "\t" + pos + "\t" + cnt + "\t" + ref + "\t" + GetIUPAC(alt) + "\n");
									}
								}
								else if(!ref.toUpperCase().equals("N"))
                                                                {
                                                                    writer.write(chr + "\t" + pos + "\t" + ref + "\t" + GetIUPAC(alt) + "\t" + alt + "\t" + depth + "\t" + altFreq+ "\t" + mapQ +"\tHom" +"\n");
                                                                }
							}
						}
					}
				}
			}
			writer.flush();
			writer.close();
		}
		catch(Exception Ex)
		{
                        // Prints the chromosome being processed when the failure happened, which
                        // helps locate the failing part of the list.
                        System.out.println(chr);
			Ex.printStackTrace();
		}
	}
    /**
     * Returns the fraction for one base by column: A from 3, T from 4, C from 5 and G from 6. Any
     * other letter, such as N, gives 0.
     */
    private static double GetFrequency(String alt, String[] elems)
	{
		double freq = 0;
		if(alt.equals("A"))
		{
			freq = Double.parseDouble(elems[3]);
		}
		else if(alt.equals("T"))
			freq = Double.parseDouble(elems[4]);
		else if(alt.equals("C"))
			freq = Double.parseDouble(elems[5]);
		else if(alt.equals("G"))
			freq = Double.parseDouble(elems[6]);
		return freq;
	}
}
