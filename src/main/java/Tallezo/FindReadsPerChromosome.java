/*
 * Turns each file in a directory into a table of read densities per chromosome. For every file it
 * reloads the tab-separated chromosome sizes file (name, length) and counts mapped reads per
 * listed chromosome. It then writes a file of the same name into outputDirectory, with each count
 * divided by that chromosome's length. Files not ending in .bam or .sam still get an output, with
 * zero counts, and reads on chromosomes absent from the sizes file are not counted.
 */
package Tallezo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;

public class FindReadsPerChromosome {

    public static void FindReadsPerChromosome(String inputDirectory, String outputDirectory, String chrSizesFile){
        try{
            HashMap<String,Double> readsPerChr = null;
            HashMap<String,Double> chrSizes = null;
            File[] files = (new File(inputDirectory)).listFiles();
            SAMFileReader inputSam = null;
            BufferedReader chrsizes = new BufferedReader(new FileReader(chrSizesFile));
            String line ="";
            String[] elems = null; String chr=""; BufferedWriter writer; String filePath =""; String[] temp = null;String fname="";
            for(int ii=0;ii<files.length;ii++){
                //read file and add to readsPerChr
                filePath = files[ii].toString();
                if(filePath.contains("\\"))
                    filePath=filePath.replaceAll("\\\\","/");
                temp = filePath.split("/");
                fname = temp[temp.length-1];
                // Counts and sizes are rebuilt for each file, so one file's reads never carry into
                // the next. A repeated chromosome name keeps its last size.
                readsPerChr = new HashMap<String,Double>();
                chrSizes = new HashMap<String,Double>();
                chrsizes = new BufferedReader(new FileReader(chrSizesFile));
                while((line = chrsizes.readLine())!=null){
                    elems = line.split("\t");
                    readsPerChr.put(elems[0], 0.0);
                    chrSizes.put(elems[0], Double.parseDouble(elems[1]));
                }
                chrsizes.close();
                // Only names ending in ".bam" or ".sam" are read, so an index "x.bam.bai" is not.
                if(files[ii].toString().endsWith(".bam") || files[ii].toString().endsWith(".sam")){
                    //assume bam file given
                    inputSam = new SAMFileReader(new File(inputDirectory+"/"+fname));
                    for (SAMRecord samRecord : inputSam) {
                        // Unmapped reads are skipped. A mapped read adds 1 only when its reference
                        // name appears in the sizes file.
                        if (!samRecord.getReadUnmappedFlag()) {
                            chr = samRecord.getReferenceName();
                            if(readsPerChr.containsKey(chr))
                                readsPerChr.put(chr, readsPerChr.get(chr) + 1);
                        }
                    }
                    inputSam.close();
                }
                // An output with the input's name is created even when the input is not an
                // alignment file, overwriting any file of that name in outputDirectory.
                writer = new BufferedWriter(new FileWriter(outputDirectory+"/"+fname));
                chrsizes = new BufferedReader(new FileReader(chrSizesFile));
                writer.write("chromosome" + "\t" + fname);
                while((line = chrsizes.readLine())!=null){
                    elems = line.split("\t");//chromasomes file
                    // Rows follow the sizes file's order. For example, 500 reads on a chromosome
                    // of length 1000 writes 0.5, while a length of 0 gives NaN with no reads and
                    // Infinity with some.
                    writer.write("\n" + elems[0] + "\t" + (readsPerChr.get(elems[0]) / chrSizes.get(elems[0])));
                }
                chrsizes.close();
                writer.flush();
                writer.close();
                readsPerChr.clear();
                chrSizes.clear();
            }
        }catch(Exception Ex){
            Ex.printStackTrace();
        }
    }
}
