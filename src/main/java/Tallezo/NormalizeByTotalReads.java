package Tallezo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class NormalizeByTotalReads {

    /**
     * The first line of AlignmentsFile is a header and is skipped. Each sample key is the last
     * path part of the first column, and it must match a TallezoFile column header exactly.
     */
    public static void NormalizeByTotalReads(String TallezoFile, String AlignmentsFile, String normalizedFile){
        try{
            BufferedReader algn = new BufferedReader(new FileReader(AlignmentsFile));
            HashMap<String,Double> algnnumbers = new HashMap<String,Double>();
            String line ="";
            String elems[] = null; String[] elems1 = null;
            line = algn.readLine();
            double max = 0;
            while((line= algn.readLine())!=null){
                elems = line.split("\t");
                elems1 = elems[0].split("/");
                algnnumbers.put(elems1[elems1.length-1],Double.parseDouble(elems[1]));
                if(Double.parseDouble(elems[1])>max){
                    max = Double.parseDouble(elems[1]);
                }
            }
            algn.close();
            
            //read the file with relative abundances
            BufferedReader metFile = new BufferedReader(new FileReader(TallezoFile));
            BufferedWriter norm = new BufferedWriter(new FileWriter(normalizedFile));
            line = metFile.readLine();
            String[] header = line.split("\t");
            norm.write(line+"\n");
            while((line = metFile.readLine())!=null){
                //read the line and split
                elems = line.split("\t");
                //divide each sample value by its alignment count and scale by the largest count
                norm.write(elems[0]);
                for(int ii=1;ii<elems.length;ii++){
                    if(algnnumbers.containsKey(header[ii])){
                        // Example: value 10, sample count 200 and largest count 1000 gives
                        // 10/200*1000 = 50.
                        norm.write("\t"+(Double.parseDouble(elems[ii])/algnnumbers.get(header[ii]))*max);
                    }
                    else{
                        // Samples with no alignment count are marked with the text "error" instead
                        // of a number.
                        norm.write("\t"+"error");
                    }
                }
                norm.write("\n");
            }
            norm.flush();
            norm.close();
        }catch(Exception Ex){
            Ex.printStackTrace();
        }
    }
}
