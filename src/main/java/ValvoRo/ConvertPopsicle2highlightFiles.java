/*
 * Builds highlight, band, karyotype, colour, histogram and link records in outputDirectory from
 * popsicleOutputfile. That file holds a header, a line of colours per sample, and then bin rows
 * with start and end in columns 1 and 2 and sample values from column 3. A clusters file picks one
 * line of cluster labels for the samples of PopsicleBaselineFile, whose values start at column 4.
 * Distances between cluster mean profiles in that baseline set the size and id of each link. The
 * input files are each reread several times, and every pass skips the same header lines.
 */
package ValvoRo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class ConvertPopsicle2highlightFiles {

    public static void ConvertPopsicle2highlightFiles(String popsicleOutputfile, String PopsicleBaselineFile, String clustersFile, String outputDirectory){
       try{
           String line;
           BufferedReader reader = new BufferedReader(new FileReader(popsicleOutputfile));
           String[] header;
           String[] clusterAss;
           String[] elems;
           line = reader.readLine();
           header = line.split("\t");
           line = reader.readLine();
           clusterAss = line.split("\t");
           int genomeSize=0;
           line = reader.readLine();
           elems = line.split("\t");
           // Every bin is taken to have the first bin's width, so genomeSize is the first start
           // plus one width per bin row: start 0, width 100 and five bin rows give 500.
           int start =Integer.parseInt(elems[1]); int range = Integer.parseInt(elems[2])-Integer.parseInt(elems[1]);
           genomeSize = range+start;
           while((line = reader.readLine())!=null){
               genomeSize+=range;
           }
           reader.close();
           BufferedWriter writer;
           
           writer = new BufferedWriter(new FileWriter(outputDirectory+"/chr.highlights.txt"));
           for (int ii = 3; ii < header.length; ii++) {
               // Columns 0 to 2 are not samples. Each sample column becomes one record spanning 0
               // to genomeSize, coloured by its entry on the second line.
               writer.write(header[ii] + " 0" + " " + genomeSize + " " + "fill_color=" + clusterAss[ii] + "\n");
           }
           writer.flush();
           writer.close();
           
           reader = new BufferedReader(new FileReader(popsicleOutputfile));
           
           writer = new BufferedWriter(new FileWriter(outputDirectory+"/bands.highlights.txt"));
           
           reader.readLine(); reader.readLine();
           // Band coordinates are recomputed from the first start and width rather than read from
           // each row, so the bins are laid end to end.
           int strt = start; int end = strt+range;
           while((line = reader.readLine())!=null){
               elems = line.split("\t");
               for (int ii = 3; ii < header.length; ii++) {
                   writer.write(header[ii] + " "+strt+" "+end+" fill_color="+elems[ii]+"\n");
               }
               strt+=range;
               end+=range;
           }
           writer.flush();
           writer.close();
           reader.close();
           
           String[] elems1 = null;
           writer = new BufferedWriter(new FileWriter(outputDirectory+"/karyotype.txt"));
           for (int ii = 3; ii < header.length; ii++) {
               // chr - hs1 1 0 249250621 chr1
               writer.write("chr - " + header[ii] + " " + (ii-2) + " 0"+" "+genomeSize+" "+header[ii]+"\n");
           }
           writer.flush();
           writer.close();
           int clusters; String tem="";
           
           // the last line of the clusters file holds the number of clusters
           reader = new BufferedReader(new FileReader(clustersFile));
           // the first line names minClusters, whose assignments stand on the second line
           int minClusters = Integer.parseInt(reader.readLine().split("\t")[1]);
           while((line = reader.readLine())!=null){
               tem = line;
           }
           clusters = Integer.parseInt(tem);
           reader.close();
           
           // Keeps the assignments of the chosen cluster count; if the file has fewer lines, tem
           // holds the last line.
           reader = new BufferedReader(new FileReader(clustersFile));
           int cnt=0;
           while((line = reader.readLine())!=null){
               tem = line;cnt++;
               if(cnt==clusters-minClusters+2)
                   break;
           }
           reader.close();
            
           
           reader = new BufferedReader(new FileReader(popsicleOutputfile));
           line = reader.readLine();
           line = reader.readLine();
           elems = line.split("\t");
           int colors = 0; HashMap<String,Integer> colorIndex = new HashMap<String,Integer>(); HashMap<Integer,String> colInd = new HashMap<Integer,String>();
           HashMap<String,String> histo = new HashMap<String,String>();
           while ((line = reader.readLine()) != null) {
               elems = line.split("\t");
               for (int ii = 3; ii < elems.length; ii++) {
                   // Any non-numeric value in a sample column is a colour name. Each new one gets
                   // the next index in first-seen order, kept both ways in colorIndex and colInd.
                   if (colorIndex.containsKey(elems[ii]) == false && elems[ii].matches("-?\\d+(\\.\\d+)?") == false) {
                       colorIndex.put(elems[ii], colors);
                       colInd.put(colors, elems[ii]);
                       colors++;
                   }
               }
           }
           line = "";
           // Each sample's histogram starts as one '0;' per colour, for example '0;0;0;' for three
           // colours. split later drops the trailing empty part.
           for (int ii = 1; ii <= colors; ii++) {
               line += "0;";
           }
           for (int ii = 3; ii < header.length; ii++) {
               histo.put(header[ii], line);
           }
           reader.close();
           reader = new BufferedReader(new FileReader(popsicleOutputfile));
           line = reader.readLine();
           line = reader.readLine();
           String temp = "";
           while ((line = reader.readLine()) != null) {
               elems = line.split("\t");
               for (int ii = 3; ii < header.length; ii++) {
                   elems1 = histo.get(header[ii]).split(";");
                   if (colorIndex.containsKey(elems[ii])) {
                       // The count for this bin's colour goes up by one and the ';'-joined string
                       // is rebuilt, keeping one count per colour in index order. Numeric values
                       // are not counted.
                       elems1[colorIndex.get(elems[ii])] = (Integer.parseInt(elems1[colorIndex.get(elems[ii])])+1)+"";
                       temp ="";
                       for (int jj = 0; jj < colors; jj++) {
                           temp+= elems1[jj]+";";
                       }
                       histo.put(header[ii],temp);
                   }
               }
           }
           reader.close();
           double sum =0;
           writer = new BufferedWriter(new FileWriter(outputDirectory+"/colors.txt"));
           writer.write("fill_color=");
           // Colours are listed in index order, which is the order of the percentages in hist.txt.
           writer.write(colInd.get(0));
           for(int jj=1;jj<colors;jj++){
               writer.write(","+colInd.get(jj));
           }
           writer.flush();
           writer.close();
           
           writer = new BufferedWriter(new FileWriter(outputDirectory+"/hist.txt"));
           for (int ii = 3; ii < header.length; ii++) {
               writer.write(header[ii]+" 0 "+genomeSize+" ");
               elems1 = histo.get(header[ii]).split(";");
               sum = 0;
               for(int jj=0;jj<elems1.length;jj++){
                   sum+=Double.parseDouble(elems1[jj]);
               }
               // Counts become percentages of the sample's coloured bins: counts 3 and 1 give 75.0
               // and 25.0.
               for(int jj=0;jj<elems1.length;jj++){
                   if(jj==0){
                       writer.write((Double.parseDouble(elems1[jj]) / sum) * 100+"");
                   }
                   else
                    writer.write(","+((Double.parseDouble(elems1[jj]) / sum) * 100));
               }
               writer.write("\n");
           }
           writer.flush();
           writer.close();
           
           // The chosen label line is found again the same way and left in tem.
           reader = new BufferedReader(new FileReader(clustersFile));
           cnt=0;
           while((line = reader.readLine())!=null){
               tem = line;cnt++;
               if(cnt==clusters-minClusters+2)
                   break;
           }
           reader.close();
           
           elems = tem.split("\t");
           reader = new BufferedReader(new FileReader(PopsicleBaselineFile));
           line = reader.readLine();
           String[] header1 = line.split("\t");
           HashMap<String,String> clusterAssign = new HashMap<String,String>();HashMap<String,String> sampleAssign = new HashMap<String,String>(); 
           // Baseline sample columns start at 4, and the sample in column ii takes the label at
           // position ii-4 of the label line. clusterAssign maps each label to its members'
           // positions joined by ';', so labels 0,1,0 give 0 to '0;2' and 1 to '1'.
           for(int ii=4;ii<header1.length;ii++){
               if(clusterAssign.containsKey(elems[ii-4])){
                   clusterAssign.put(elems[ii-4], clusterAssign.get(elems[ii-4])+";"+(ii-4));
               }
               else{
                   clusterAssign.put(elems[ii-4], (ii-4)+"");
               }
               sampleAssign.put(header1[ii].split("\\.")[0] , elems[ii-4]);
           }
           cnt=0;
           reader.close();
           HashMap<String,Double> links = new HashMap<String,Double>();
           elems1 = null; String[] elems2 = null; double dist = 0; double dd=0;double dd1=0;double maxDist = 0; int cnt1 = 0;String firstElem=""; String secondElem="";int index=0;
           // Only labels written as the integers 0 to clusters-1 are paired. Each unordered pair
           // with members on both sides is measured once, over a fresh read of the baseline file.
           for (int ii = 0; ii < clusters; ii++) {
                for (int jj = ii+1; jj < clusters; jj++) {
                    if ((clusterAssign.containsKey(ii + "")) && (clusterAssign.containsKey(jj+""))) {
                        elems1 = clusterAssign.get(ii + "").split(";");
                        elems2 = clusterAssign.get(jj + "").split(";");
                        reader = new BufferedReader(new FileReader(PopsicleBaselineFile));
                        line = reader.readLine();
                        cnt = 0;
                        dist=0;
                        while ((line = reader.readLine()) != null) {
                            elems = line.split("\t");
                            cnt1 = 0;
                            dd = 0;
                            // A cluster's value in a row is the mean of its members' entries,
                            // skipping '-'. If every entry is '-', the mean stays 0.
                            for (int kk = 0; kk < elems1.length; kk++) {
                                index = Integer.parseInt(elems1[kk]) + 4;
                                if (!elems[index].equals("-")) {
                                    dd += Double.parseDouble(elems[index]);
                                    cnt1++;
                                }
                            }
                            if (cnt1 > 0) {
                                dd/=cnt1;
                            }
                            cnt1 = 0;
                            dd1=0;
                            for (int kk = 0; kk < elems2.length; kk++) {
                                index = Integer.parseInt(elems2[kk]) + 4;
                                if (!elems[index].equals("-")) {
                                    dd1 += Double.parseDouble(elems[index]);
                                    cnt1++;
                                }
                            }
                            if (cnt1 > 0) {
                                dd1/=cnt1;
                            }
                            cnt++;
                            dist += ((dd - dd1) * (dd - dd1));
                        }
                        // The distance is the square root of the summed squared gaps between the
                        // two clusters' row means, divided by the row count: gaps of 3 and 4 over
                        // two rows give 5/2 = 2.5.
                        dist = Math.sqrt(dist) / cnt;
                        reader.close();

                        if (elems1.length == 1) {
                            firstElem = header1[Integer.parseInt(elems1[0]) + 4];
                        } else if (elems1.length == 2) {
                            firstElem = header1[Integer.parseInt(elems1[1]) + 4];
                        } else {
                            // The representative member is the only one, the second of two, or
                            // else position length/2, because integer division happens before
                            // Math.ceil: five members and four members both give position 2.
                            firstElem = header1[Integer.parseInt(elems1[(int) Math.ceil(elems1.length / 2)]) + 4];
                        }
                        if (elems2.length == 1) {
                            secondElem = header1[Integer.parseInt(elems2[0]) + 4];
                        } else if (elems2.length == 2) {
                            secondElem = header1[Integer.parseInt(elems2[1]) + 4];
                        } else {
                            secondElem = header1[Integer.parseInt(elems2[(int) Math.ceil(elems2.length / 2)]) + 4];
                        }
                        // Both representative names are cut at the first '.', and a later pair
                        // giving the same names replaces the earlier distance.
                        links.put(firstElem.split("\\.")[0] + ";" + secondElem.split("\\.")[0], dist);
                        if (dist > maxDist) {
                            maxDist = dist;
                        }
                    }
                }
            }
            // Each link is centred on genomeSize/2 with half-width factor*dist/(2*maxDist). For
            // genomeSize 1000 the farthest pair spans 250 to 750 with id 0, and a pair at half
            // that distance spans 375 to 625 with id 50.
            double factor = Math.ceil(genomeSize / 2); int currFactor = 0;
            writer = new BufferedWriter(new FileWriter(outputDirectory+"/links.txt"));



            // Links are written in HashMap key order, which is unspecified.
            ArrayList<String> linkset = new ArrayList<String>(links.keySet());
            cnt1 = genomeSize/2;
            for(int ii=0;ii<linkset.size();ii++){
                dist = links.get(linkset.get(ii));
                elems1 = linkset.get(ii).split(";");
                currFactor = (int)(factor*dist/(maxDist*2));
                writer.write(elems1[0] + " "+(cnt1-currFactor)+" "+(cnt1+currFactor)+" " + elems1[1] + " "+(cnt1-currFactor)+" "+(cnt1+currFactor)+" id="+(100-((dist / maxDist)*100))+"\n");
            }
            writer.flush();
            writer.close();
       }
       catch(Exception Ex){
           Ex.printStackTrace();
       }
    }
}
