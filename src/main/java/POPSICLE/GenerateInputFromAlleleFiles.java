/*
 * Builds a per-position allele table for the samples named in a somy file by combining parental
 * SNP positions with each sample's base counts. The SNP files are read twice: once to record
 * chromosome order, and once to fill a map from "chr;pos" to "ref;alt;" plus one "-" slot per
 * sample. Each matched allele file then overwrites its own slot at known positions with filtered
 * base fractions. The filter thresholds come from that sample's somy for the current chromosome.
 * Finally rows are written per chromosome, with positions ascending.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

/* Generates input from the allele files for the model to learn*/
public class GenerateInputFromAlleleFiles 
{
	public static void GenerateInputFromAlleleFiles(String inputDirectory,String snpDirectory,String outputFile,String snpFormat,String somiesFile)
	{
		
		//index chromosome and position 
		// store alleles in a hashmap with value as A:T:C:G
		
		try
		{
			File dir = new File(inputDirectory);
			String[] files = dir.list();
			
			//importing only necessary allele files 
			BufferedReader reader = new BufferedReader(new FileReader(somiesFile));
			String line = reader.readLine();
			String[] elems = line.split("\t");
			ArrayList<String> eligibleFiles = new ArrayList<String>();
			String temp = "",chr = "";
			int tem = 0;
			String[] elems1 = null;
			
			// Column 0 is the chromosome label; each later entry, e.g. "s1.bam", becomes "s1" and
			// is paired with the first file whose name before its first dot is "s1", so
			// eligibleFiles keeps somy-column order.
			for(int ii=1;ii<elems.length;ii++)
			{
				temp = elems[ii].split("\\.")[0];
				
				for(int kk=0;kk<files.length;kk++)
				{
					elems1 = files[kk].split("\\.");
					chr = elems1[0];//file name without extensions
					if(temp.equals(chr))
					{
						eligibleFiles.add(tem,files[kk]);
						tem++;
						break;
					}
				}
				
			}
			reader.close();
			// With no match there would be no sample slots, so work stops; the exception is caught
			// below and only its stack trace is printed.
			if(eligibleFiles.size()==0)
			{
				throw new RuntimeException("The allele file names and the file names in the somy file dont seem to match. Please correct them");
			}
			
			
			//storing the parent allele file in a hash map 
			File snps = new File(snpDirectory);
			String[] snpFiles = snps.list();
			HashMap<String,String> locations = new HashMap<>();
			HashMap<String,Integer> boundaries = new HashMap<>();
			String currFile = "";
			elems1 = null;
			temp = "";
			chr = "";
			tem = 0;
			ArrayList<String> order = new ArrayList<String>();
			
			//find the chromosomes in the parent files 
			for(int ii=0;ii<snpFiles.length;ii++)
			{
				reader = new BufferedReader(new FileReader(snpDirectory+"/"+snpFiles[ii]));
				line = reader.readLine();//removing header
				while((line = reader.readLine())!=null)
				{
					elems = line.split("\t");
					if(!line.contains("#")&&elems.length > 1)
					{
						if(chr.equals(elems[0]))
						{
						
						}
						else
						{
							if(!order.contains(elems[0]))
							{
								order.add(tem, elems[0]);
								tem++;
							}
						}
						chr = elems[0];
					}
				}
				reader.close();
			}
			
			//reading the parent SNP file
			for(int ii=0;ii<snpFiles.length;ii++)
			{
				currFile = snpFiles[ii];
				reader = new BufferedReader(new FileReader(snpDirectory+"/"+currFile));
				line = reader.readLine();//removing header
				while((line = reader.readLine())!=null)
				{
					elems = line.split("\t");
					// A '*' third column is ignored. A position found in several SNP files keeps
					// the alleles of the last file read, with its sample slots reset to '-'.
					if(elems.length > 2)
					{
						if(elems[2].equals("*"))
						{
							
						}
						else
						{
							// VCF holds REF and ALT in columns 3 and 4, other formats in 2 and 3;
							// with two samples the stored value looks like "A;G;-;-;".
							if(snpFormat.toUpperCase().equals("VCF"))
							{
								temp = elems[3]+";"+elems[4]+";";
							}
							else
							{
								temp = elems[2]+";"+elems[3]+";";
							}
							
							for(int jj=0;jj<eligibleFiles.size();jj++)
							{
								temp = temp+"-;";
							}
							
							locations.put(elems[0]+";"+elems[1], temp);
							
							// Keeps the largest numeric position per chromosome, which bounds the
							// final output scan; non-numeric positions are not counted.
							if(boundaries.containsKey(elems[0]))
							{
								tem = boundaries.get(elems[0]);
								if(elems[1].matches("-?\\d+(\\.\\d+)?"))
								{
									if(Integer.parseInt(elems[1])>tem)
									{
										boundaries.put(elems[0], Integer.parseInt(elems[1]));
									}
								}
							}
							else
							{
								if(elems[1].matches("-?\\d+(\\.\\d+)?"))
								{
								   boundaries.put(elems[0], Integer.parseInt(elems[1]));
								}
							}
						}
					}
				}
				reader.close();
			}
			
			
			
			
			double scalingFactor = 0.0,min = 0.0,maxi = 0.0;
			double countA = 0.0,countT = 0.0,countC = 0.0,countG = 0.0,sum = 0;
			double currentSomy = 0.0;
			reader = new BufferedReader(new FileReader(somiesFile));
			line = reader.readLine();
			String[] fileNames = line.split("\t");
			HashMap<String,Double> somies = new HashMap<>();
			
			// Keys join sample prefix and chromosome, e.g. "s1_chrII", the same key built when an
			// allele file names a chromosome.
			while((line = reader.readLine())!=null)
			{
				elems = line.split("\t");
				for(int ii=1;ii<fileNames.length;ii++)
				{
					elems1 = fileNames[ii].split("\\.");
					somies.put(elems1[0]+"_"+elems[0], Double.parseDouble(elems[ii]));
				}
			}
			
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
			writer.write("chr"+"\t"+"pos"+"\t"+"ref"+"\t"+"parent"+"\t");
			
			for(int ii=0;ii<eligibleFiles.size();ii++)
			{
				currFile = eligibleFiles.get(ii);
				reader = new BufferedReader(new FileReader(inputDirectory+"/"+currFile));
				writer.write(currFile+"\t");//print allele order
				// flgg is 0 until a chromosome line with a somy for this sample is seen, so data
				// lines before the first chromosome line are ignored.
				int flg = 0;
				int flgg = 0;
				//reading the frequencies from the allele files
				while((line = reader.readLine())!=null)
				{
					elems = line.split("\t");
					
					// Longer lines hold a position and an "A;T;C;G" count string; counts that are
					// not numbers are taken as 0.
					if(elems.length > 1)
					{
						if(flgg == 1)
						{
							//position is present in the parent SNP files
							if(locations.containsKey(chr+";"+elems[0]))
							{
								elems1 = elems[1].split(";");
								if(elems1[0].matches("-?\\d+(\\.\\d+)?"))
								{
									countA = Double.parseDouble(elems1[0]);
								}
								else
								{
									countA = 0;
								}
								
								if(elems1[1].matches("-?\\d+(\\.\\d+)?"))
								{
									countT = Double.parseDouble(elems1[1]);
								}
								else
								{
									countT = 0;
								}
								
								if(elems1[2].matches("-?\\d+(\\.\\d+)?"))
								{
									countC = Double.parseDouble(elems1[2]);
								}
								else
								{
									countC = 0;
								}
								
								if(elems1[3].matches("-?\\d+(\\.\\d+)?"))
								{
									countG = Double.parseDouble(elems1[3]);
								}
								else
								{
									countG = 0;
								}
								
									sum = countA + countT + countC + countG;
									flg = 0;
								
								// Above somy 1.25, a base holding over 90% of reads is kept alone.
								// Otherwise each non-zero base is kept only if its fraction lies
								// in [min, maxi], e.g. counts 10, 8, 0, 2 at somy 2 (0.35 to 0.65)
								// give 0.5, 0.4, 0.0, 0.0.
								if(currentSomy > 1.25)//more than one copy of the chromosome
								{
									if(countA/sum > 0.9)
								    {
										countA = countA/sum;
										flg = 1;
										countT = 0;
										countC = 0;
										countG = 0;
								    }
								    else if(countT/sum > 0.9)
								    {
								    	countT = countT/sum;
								    	flg = 1;
								    	countA = 0;
								    	countC = 0;
								    	countG = 0;
								    }
								    else if(countC/sum > 0.9)
								    {
								    	countC = countC/sum;
								    	flg = 1;
								    	countA = 0;
								    	countT = 0;
								    	countG = 0;
								    }
								    else if(countG/sum > 0.9)
								    {
								    	countG = countG/sum;
								    	flg = 1;
								    	countA = 0;
								    	countT = 0;
								    	countC = 0;
								    }
								    
								    if(flg==0)
								    {
								    	// With all counts 0, sum is 0, every fraction test above
								    	// is false, and the bases end as zeros, later written as
								    	// '-'.
								    	if(countA + countT + countC + countG > 0)
								    	{
								    		if(countA != 0)
								    		{
								    			countA = countA/sum;
								    			if(countA >= min && countA <= maxi)
								    			{
								    				
								    			}
								    			else
								    			{
								    				countA = 0;
								    			}
								    		}
								    		if(countT != 0)
								    		{
								    			countT = countT/sum;
								    			if(countT >= min && countT <= maxi)
								    			{
								    				
								    			}
								    			else
								    			{
								    				countT = 0;
								    			}
								    		}
								    		if(countC != 0)
								    		{
								    			countC = countC/sum;
								    			if(countC >= min && countC <= maxi)
								    			{
								    				
								    			}
								    			else
								    			{
								    				countC = 0;
								    			}
								    		}
								    		if(countG != 0)
								    		{
								    			countG = countG/sum;
								    			if(countG >= min && countG <= maxi)
								    			{
								    				
								    			}
								    			else
								    			{
								    				countG = 0;
								    			}
								    		}	
								    	}
								    	else
								    	{
								    		countA = 0;
								    		countT = 0;
								    		countC = 0;
								    		countG = 0;
								    	}
								    }
								}
								else
								{
							    	// At somy 1.25 or below, a base is kept only if its fraction
							    	// reaches scalingFactor, e.g. 0.7 at somy 1, so counts 9 and 1
							    	// give 0.9 and 0.0.
							    	if(countA + countT + countC + countG > 0)
							    	{
							    		if(countA != 0)
							    		{
							    			countA = countA/sum;
							    			if(countA >= scalingFactor)
							    			{
							    				
							    			}
							    			else
							    			{
							    				countA = 0;
							    			}
							    		}
							    		if(countT != 0)
							    		{
							    			countT = countT/sum;
							    			if(countT >= scalingFactor)
							    			{
							    				
							    			}
							    			else
							    			{
							    				countT = 0;
							    			}
							    		}
							    		if(countC != 0)
							    		{
							    			countC = countC/sum;
							    			if(countC >= scalingFactor)
							    			{
							    				
							    			}
							    			else
							    			{
							    				countC = 0;
							    			}
							    		}
							    		if(countG != 0)
							    		{
							    			countG = countG/sum;
							    			if(countG >= scalingFactor)
							    			{
							    				
							    			}
							    			else
							    			{
							    				countG = 0;
							    			}
							    		}
							    	}
							    	else
							    	{
							    		countA = 0;
							    		countT = 0;
							    		countC = 0;
							    		countG = 0;
							    	}
								}
							//writing countA,T,C and G back into the parent map
								
								temp = "";
								// Splitting drops the trailing empty item, leaving ref, alt and
								// one entry per sample, so this sample's slot is ii+2. It gets
								// fractions such as "0.5:0.4:0.0:0.0", or '-' when nothing
								// survived or the count column is empty.
								elems1 = locations.get(chr+";"+elems[0]).split(";");
								for(int jj=0;jj<eligibleFiles.size();jj++)
								{
									if(ii == jj)
									{
										if(elems[1].length() > 0)
										{
											if(countA + countT + countC + countG > 0)
											{
									            elems1[ii+2] = countA + ":" + countT + ":" + countC + ":" + countG;
											}
										    else
									        {
										       elems1[ii+2] = "-";
											}
										}
									    else
									    {
										elems1[ii+2] = "-";
									     }

										
									}
								}
								
								// Rejoining with a ';' after each entry restores the stored form,
								// so later allele files split it the same way.
								for(int jj=0;jj<elems1.length;jj++)
								{
									temp = temp + elems1[jj] + ";";
								}
								
								locations.put(chr+";"+elems[0],temp);
							}
						}
					}
					else
					{
						chr = line;
						// A single-column line switches the chromosome; without a somy for this
						// sample and chromosome, flgg becomes 0 and its positions are skipped.
						if(somies.containsKey(currFile.split("\\.")[0]+"_"+chr)) // loading somy value for every chromsome 
						{
							System.out.println(currFile.split("\\.")[0]+"_"+chr);
							flgg = 1;
							currentSomy = somies.get(currFile.split("\\.")[0]+"_"+chr);
							// scalingFactor is 0.7/somy, and [min, maxi] spans from it to 1 minus
							// it in either order: somy 2 gives [0.35, 0.65], somy 3 about [0.233,
							// 0.767].
							scalingFactor = (1.0/currentSomy)*0.7;//acts as fixed threshold
							min = 1-scalingFactor;
							maxi = scalingFactor;
							
							if(scalingFactor < min)
							{
								maxi = min;
								min = 1-maxi;
							}
						}
						else
						{
							flgg = 0;
						}
					}
				}	
				reader.close();
			}
			
			writer.write("\n");
			//after modelling the values in the parent hash map into file
			for(int ii=0;ii<order.size();ii++)
			{
				// Rows follow the SNP chromosome order and ascending position, found by probing
				// every integer from 1 to the chromosome's largest position. Each row holds chr,
				// pos, ref, alt and one value per sample, each followed by a tab.
				temp = order.get(ii);
				if(boundaries.containsKey(temp))
				{
					tem = boundaries.get(temp);
					for(int kk=1;kk<=tem;kk++)
					{
						if(locations.containsKey(temp+";"+kk))
						{
							elems1 = locations.get(temp+";"+kk).split(";");
							writer.write(temp+"\t"+kk+"\t");
							for(int ll=0;ll<elems1.length;ll++)
							{
								writer.write(elems1[ll]+"\t");
							}
							writer.write("\n");
						}
					}
				}	
			}
			writer.flush();
			writer.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		
	}

}
