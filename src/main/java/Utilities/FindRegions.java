/*
 * Scans every position of each contig and writes runs of consecutive positions whose depth in the
 * loci file is at least 5 as chromosome, start, end lines, keeping only runs of at least 11
 * positions. Loci are matched by their first column exactly as written, in the form
 * contig_position.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class FindRegions
{
	public static void FindRegions(String inputLoci, String contigLengths, String inputRegions)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(inputLoci));
			HashMap<String,Integer> map = new HashMap<String,Integer>();
			String line = "";
			String[] elems = null;
			while((line = reader.readLine())!=null)
			{
				elems = line.split("\t");
				if(Integer.parseInt(elems[1])>=5)
				{
					map.put(elems[0], 1);
				}
			}
			reader.close();
			
			reader = new BufferedReader(new FileReader(contigLengths));
			HashMap<String,Integer> ContigLen = new HashMap<String,Integer>();
			while((line = reader.readLine())!=null)
			{
				elems = line.split("\t");
				// Lengths may be written as decimals; each value is truncated to an int.
				ContigLen.put(elems[0], (int)(Double.parseDouble(elems[1])));
			}
			Set keys =  ContigLen.keySet();
			ArrayList akeys = new ArrayList(keys);
			int length =1;
			String chr = "";
			int strt =0;int endd=0;
			BufferedWriter writer = new BufferedWriter(new FileWriter(inputRegions));
			// Contigs are written in HashMap key order, not in the order of the lengths file.
			for(int ii=0;ii<akeys.size();ii++)
			{
				chr = akeys.get(ii).toString();
				length =ContigLen.get(chr);
				for(int jj=1;jj<=length;jj++)
				{
					if(map.containsKey(chr+"_"+jj))
					{
						// A strt of 0 marks that no run is open. This works because positions
						// start at 1.
						if(strt==0)
						{strt=jj;endd=jj;}
						else
						{endd++;}
					}
					else
					{
						// endd-strt>=10 means at least 11 positions: a run from 100 to 110 gives
						// 10 and is written, while 100 to 109 gives 9 and is dropped.
						if(endd-strt>=10)
						{
							writer.write(chr+"\t"+strt+"\t"+endd+"\n");
						}
						strt=0;endd=0;
					}
				}
				// Writes a run still open when the contig ends.
				if(endd-strt>=10)
				{
					writer.write(chr+"\t"+strt+"\t"+endd+"\n");
				}
				strt=0;endd=0;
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
