/*
 * Smooths per-sample colour calls in a tab-separated table with a sliding majority vote over
 * winsize consecutive data rows, and writes the result next to the input. The first two lines are
 * copied without their last column, and the first line's fields also name the samples. Each
 * sample's window is kept in one map as a ';'-joined string, beside a queue of row labels, and
 * prevColor holds each sample's last choice for breaking ties. Output lags the input by winsize
 * rows, and a final vote after the loop flushes what is left.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PolishPopsicle {

	
	public static void PolishPosicle(String posicleOutputFile,int winsize) {
		try
		{
			String line = "";
			BufferedReader buffread =new BufferedReader(new FileReader(posicleOutputFile));
			// The output name drops only the file name's extension, so "a.b.txt" becomes
			// "a.b_polished.txt".
			String temp = posicleOutputFile.replaceAll("\\.[^./]*$", "")+"_polished.txt";
			System.out.println("Writing to the file " +temp);
			BufferedWriter writer = new BufferedWriter(new FileWriter(temp));
			int ii=0;
			String[] elems = null;
			line = buffread.readLine();
			String[] sampleIDs=line.split("\t");
			elems =line.split("\t");
			writer.write(elems[0]);
			for(ii = 1; ii < elems.length-1; ii++)
			{
				writer.write("\t" + elems[ii]);
			}
			writer.write("\n");
			
			line = buffread.readLine();
			elems = line.split("\t");
			writer.write(elems[0]);
			for(ii = 1; ii < elems.length-1; ii++)
			{
				writer.write("\t" + elems[ii]);
			}
			writer.write("\n");
			
			String color="";
			String colorTemp = "";
			
			int flg=0;
			int jj=0;
			int counter=0;
			
			HashMap<String,String> navigator = new HashMap<String,String>();
			HashMap<String,Integer> sortColorHash =new HashMap<String,Integer>();
			
			String[] markers = new String[winsize];
			
			// One slot per sample column, from the fourth to the next-to-last. An empty string
			// means no colour has been chosen yet, so a tie has nothing to fall back on.
			String[] prevColor = new String[sampleIDs.length-4];
			for(ii=0;ii<prevColor.length;ii++) {
				prevColor[ii]="";
			}
			
			Iterator it = null;
			Set keys;
			int max=0;
			int max_ties=0;
			String[] tempString=null;
			String allColors="";
			int cnt=0;
			
			while((line = buffread.readLine()) != null)
			{
				counter++;
				System.out.println(counter);	
				elems= line.split("\t");
				
				// The first winsize data rows only fill the window. Output starts once cnt
				// reaches winsize.
				if(cnt==winsize)
				{
					flg=1;
				}
				if(flg==0)
				{
					for(ii=3;ii<elems.length-1;ii++)
					{
						if(navigator.containsKey(sampleIDs[ii])){
							navigator.put(sampleIDs[ii], navigator.get(sampleIDs[ii])+";"+elems[ii]);
						}
						else{
							navigator.put(sampleIDs[ii], elems[ii]);
						}
						
					}
					// The row's first three fields are kept joined by ';' so the row can be
					// written once its window is complete.
					markers[cnt]=elems[0]+";"+elems[1]+";"+elems[2];
				}

				else{
					// window is full: write the oldest marker with each sample's majority colour, then slide
					writer.write(markers[0].replaceAll(";","\t"));
					
					for(ii=0;ii<navigator.size();ii++)
					{
						sortColorHash =new HashMap<String,Integer>();
						tempString= navigator.get(sampleIDs[ii+3]).split(";");
											
						// A window whose oldest entry is "white" stays white without a vote; that
						// entry belongs to the marker being written.
						if(!tempString[0].equals("white")){
							max=0;
							max_ties=0;
							for(jj=0;jj<tempString.length;jj++){
								if(sortColorHash.containsKey(tempString[jj])){
									sortColorHash.put(tempString[jj], sortColorHash.get(tempString[jj])+1);
								}
								else{
									sortColorHash.put(tempString[jj], 1);
								}
							}
							keys=sortColorHash.keySet();
							it=keys.iterator();
							while(it.hasNext()){
								colorTemp= it.next().toString();
								if(!colorTemp.equals("white")){
									// Only non-white colours compete. A later colour equal to the
									// top count sets max_ties, and a higher one clears it. For
									// "red;red;blue", red wins 2 to 1; "red;blue" is a tie.
									if(sortColorHash.get(colorTemp)>=max){
										if(sortColorHash.get(colorTemp)==max){
											max_ties=1;
										}
										else{
											max_ties=0;}
										max=sortColorHash.get(colorTemp);
										color=colorTemp;
									}
								}
							}
							// On a tie the sample's previous choice is kept. If there is none yet,
							// the tied colour met last in HashMap iteration order wins.
							if(max_ties==1){
								if(!prevColor[ii].equals("")){
									color= prevColor[ii];
								}
							}
						}
						
						else{
							color="white";
						}
						writer.write("\t"+color);
						prevColor[ii]= color;
						
						// Drops the oldest entry and appends this row's colour, so the window
						// keeps its length.
						allColors= tempString[1];
						for(jj=2;jj<tempString.length;jj++){
							allColors=allColors+";"+ tempString[jj];
						}
						allColors=allColors+";"+elems[ii+3];
						navigator.put(sampleIDs[ii+3], allColors);
						
					}
					writer.write("\n");

					// Shifting uses the last sample's window length, which equals winsize once
					// the window is full.
					for(jj=1;jj<tempString.length;jj++){
						markers[jj-1]= markers[jj];
					}
					
					markers[markers.length-1]=elems[0]+";"+elems[1]+";"+elems[2];
				}
				cnt++;
				
			}
			
			
			// After input ends, one more vote runs per sample. Here white results only when no
			// non-white colour is present, because the oldest-entry test is not applied.
			for(ii=0;ii<navigator.size();ii++)
			{
				sortColorHash =new HashMap<String,Integer>();
				tempString= navigator.get(sampleIDs[ii+3]).split(";");
				color="white";
				max=0;
				max_ties=0;
				for(jj=0;jj<tempString.length;jj++){
					if(sortColorHash.containsKey(tempString[jj])){
						sortColorHash.put(tempString[jj], sortColorHash.get(tempString[jj])+1);
					}
					else{
						sortColorHash.put(tempString[jj], 1);
					}
				}
				keys=sortColorHash.keySet();
				it=keys.iterator();
				while(it.hasNext()){
					colorTemp= it.next().toString();
					if(!colorTemp.equals("white")){
					if(sortColorHash.get(colorTemp)>=max){
						if(sortColorHash.get(colorTemp)==max){
							max_ties=1;
						}
						else{
							max_ties=0;}
						max=sortColorHash.get(colorTemp);
						color=colorTemp;
					}}
				}
				if(max_ties==1){
					if(!prevColor[ii].equals("")){
						color= prevColor[ii];
					}
				}
				prevColor[ii]= color;
				
			}
			// Every label still queued gets the same final colours. Math.min covers inputs with
			// fewer than winsize data rows.
			for(ii=0;ii< Math.min(cnt, markers.length);ii++){
				writer.write(markers[ii].replace(";","\t"));
				for(jj=0;jj<prevColor.length;jj++){
					writer.write("\t"+prevColor[jj]);
				}
				writer.write("\n");
			
			}

			writer.flush();
			writer.close();
			buffread.close();
			
			
		}
		catch(Exception Ex)
		{Ex.printStackTrace();}
	}

	
}
