/*
 * Builds one table of per-sample allele values at SNP positions. SNP files (tab-separated, header
 * skipped) give the chromosome/position pairs and the chromosome order. Sample files use section
 * lines (a chromosome name without a tab) followed by rows of position, allele letters, and values
 * for A, T, C and G in columns 3–6. The shared map locations holds, for each "chr;pos", one
 * ";"-joined cell per sample, and boundaries holds each chromosome's largest numeric position. The
 * output has a header row of sample names, then one row per position in chromosome order and
 * ascending position.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class FindAlleleFreqsSNPpositions {
    
    static public void FindAlleleFreqsSNPpositions(String sampleDirectory, String snpDirectory, String outputFile)
    {
        String line = "";
        try
        {
            String sampleDir = sampleDirectory;
            File folder = new File(sampleDir);
            String[] files = folder.list();
            
            String parentSnpFiles = snpDirectory;
            File folder1 = new File(parentSnpFiles);
            String[] snpFiles = folder1.list();
            
            HashMap<String,String> locations = new HashMap<String,String>();
            HashMap<String,Integer> boundaries = new HashMap<String,Integer>();
            
            String currFile = "";
            BufferedReader reader = null;
            String[] elems = null;
            String[] elems1 = null;
            String temp = "";
            String allel = "";

            int tem = 0;
            String chr = "";
            String freqs = "";
            
            ArrayList<String> order = new ArrayList<String>();
            
            for (int ii = 0; ii < snpFiles.length; ii++)
            {
                reader = new BufferedReader(new FileReader(snpDirectory +"/"+ snpFiles[ii]));
                // The first line of each SNP file is skipped as a header.
                line = reader.readLine();
                while ((line = reader.readLine()) != null)
                {
                    elems = line.split("\t");
                    
                    if (elems.length > 0)
                    {
                        // A chromosome is appended when it differs from the previous row's and is
                        // not yet listed; tem equals the list size here, so add(tem, ...) appends
                        // to the end.
                        if (!chr.equals(elems[0]) && !order.contains(elems[0]))
                        {
                            order.add(tem,elems[0]);
                            tem = tem+1;
                        }
                        chr = elems[0];
                    }
                    
                }
                reader.close();
            }
            
            for (int ii = 0; ii < snpFiles.length; ii++)                    
            {
                currFile = snpFiles[ii];
                
                reader = new BufferedReader(new FileReader(parentSnpFiles + "/"+currFile));

                line = reader.readLine();

                while ((line = reader.readLine()) != null)
                {
                    elems = line.split("\t");
                    if (elems.length > 2)
                    {
                        // Rows whose third column is "*" are not registered as positions.
                        if (!elems[2].equals("*"))
                        {
                            // Every position starts with one "-" cell per sample file; e.g. three
                            // samples give "-;-;-;".
                            temp = "";
                            for (int jj=0; jj < files.length;jj++)
                            {
                                temp += "-;";
                            }
                            locations.put(elems[0] + ";" + elems[1], temp);
                            
                            if (boundaries.containsKey(elems[0]))
                            {
                                tem = boundaries.get(elems[0]);
                                // Only numeric positions update boundaries. A non-numeric position
                                // is kept in locations but never output, because the output loop
                                // visits integer positions only.
                                if (elems[1].matches("-?\\d+(\\.\\d+)?") && (Integer.parseInt(elems[1]) > tem))
                                {
                                    boundaries.put(elems[0], Integer.parseInt(elems[1]));
                                }
                            }
                            else
                            {
                                if (elems[1].matches("-?\\d+(\\.\\d+)?"))
                                {
                                    boundaries.put(elems[0], Integer.parseInt(elems[1]));
                                }
                            }
                        }
                    }                
                }
            }

            BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));      
            
            writer.write("chr\tpos\t");
            // The sample's column index is its index ii in the file list, and the header names are
            // written in that same order, so header and cells stay aligned.
            for (int ii = 0; ii < files.length; ii++)
            {
                reader = new BufferedReader(new FileReader(sampleDirectory + "/"+files[ii]));
                writer.write(files[ii] + "\t");
                while ((line = reader.readLine()) != null)
                {
                    elems = line.split("\t");
                    // A single-column line sets the chromosome for the rows after it.
                    if (elems.length == 1)
                    {
                        chr = line;
                    }
                    else
                    {
                        if (locations.containsKey(chr + ";" + elems[0]))
                        {
                            elems1 = locations.get(chr + ";" + elems[0]).split(";");

                            allel = elems[1];
                            freqs = "";
                            // For each letter in the row's second column, the value in that base's
                            // column is taken. e.g. allele "AG" with columns 3–6 = 10, 0, 2, 5
                            // gives "10:5"; any letter other than A, T, C or G gives "-".
                            for (int kk = 0; kk < allel.length(); kk++)
                            {
                                temp = allel.substring(kk,kk+1);
                                if (temp.equals("A"))
                                {
                                    freqs += elems[3] + ":";
                                }
                                else if (temp.equals("T"))
                                {
                                    freqs += elems[4] + ":";
                                }
                                else if (temp.equals("C"))
                                {
                                    freqs += elems[5] + ":";
                                }
                                else if (temp.equals("G"))
                                {
                                    freqs += elems[6] + ":";
                                }
                                else
                                {
                                    freqs += "-" + ":";
                                }
                            }
                            // The trailing ":" is removed, and an empty allele string becomes "-".
                            if (freqs.length() > 0)
                            {
                                freqs = freqs.substring(0,freqs.length()-1);
                            }
                            else
                            {
                                freqs = "-";
                            }
                            // Only this sample's cell is replaced, and the row is joined again
                            // with a trailing ";". That trailing ";" is dropped again by the next
                            // split(";").
                            elems1[ii] = freqs;
                            temp = "";
                            for(int jj = 0; jj < elems1.length;jj++)
                            {
                                temp += elems1[jj] + ";";
                            }
                            locations.put(chr + ";" + elems[0], temp);

                        }
                    }                 
                }
            }
            writer.write("\n");
            for (int ii = 0; ii < order.size(); ii++)
            {   
                temp = order.get(ii);
                if (boundaries.containsKey(temp))
                {
                    tem = boundaries.get(temp);

                    // Every integer from 1 to the chromosome's largest position is checked against
                    // the map, so the running time grows with that position rather than with the
                    // number of SNPs; each row ends with a tab.
                    for (int kk = 1; kk <= tem; kk++)
                    {
                        if (locations.containsKey(temp + ";" + kk))  
                        {
                           elems1 = locations.get(temp + ";" + kk).split(";");

                           writer.write(temp + "\t" + kk + "\t");
                           for (int ll=0; ll < elems1.length;ll++)
                           {
                               writer.write(elems1[ll] + "\t");
                           }
                           writer.write("\n");    
                        }
                    }
                }
            }
            
            writer.flush();
            writer.close();            
        }        
        catch (Exception ex)
        {   
            // On failure, the last line read is printed to help locate the input that failed.
            System.out.println(line);
            ex.printStackTrace();
        }
    }      
}
