/*
 * Merges every file in a directory into one tab-separated table. A first pass over all files
 * gathers each identifier whose second field is numeric. A second pass writes one header column
 * per file, named by its last path part, and appends that file's value for each identifier, or 0
 * when it is absent. Values build up per identifier in mapp as a ';'-joined string, so the cells
 * in each row follow the same file order as the header.
 */
package Tallezo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class CombineTallezoFiles {

    public static void CombineTallezoFiles(String directoryTallezo, String outputFile){
        try{
            File[] files = new File(directoryTallezo).listFiles();
            BufferedReader reader = null;
            HashMap<String,String> map = new HashMap<String,String>();  
            BufferedWriter writer;
            String[] elems1 = null;
            String line ="";
            String fname="";
            HashMap<String,String> mapp = new HashMap<String,String>();
            // Rows whose second field is not a decimal number, such as headers, are skipped.
            // A line with no tab throws ArrayIndexOutOfBoundsException.
            for(int ii=0;ii<files.length;ii++){
                //read through all files and subject to only the ones having a number after \t and read the identifiers
                reader = new BufferedReader(new FileReader(files[ii]));
                    while((line = reader.readLine())!=null){
                        elems1 = line.split("\t");
                        if(elems1[1].matches("-?\\d+(\\.\\d+)?([eE]-?\\d+)?")){
                            mapp.put(elems1[0], "");
                        }
                    }
                reader.close();
            }
            // Row order follows HashMap iteration, which is unspecified. The list is taken once,
            // so every file appends to the same keys in the same order.
            ArrayList<String> listofkeys = new ArrayList<String>(mapp.keySet());
            writer = new BufferedWriter(new FileWriter(outputFile));
            writer.write("identifier");
            for(int ii=0;ii<files.length;ii++){
                //go over files and write identifiers and values
                
                elems1 = files[ii].toString().replaceAll("\\\\","/").split("/");
                // Backslashes were turned into '/', so the header name is the last path part on
                // either separator: C:\data\s1.txt gives s1.txt.
                fname = elems1[elems1.length-1];
                writer.write("\t" + fname);
                //read
                map.clear();
                reader = new BufferedReader(new FileReader(files[ii]));
                while((line = reader.readLine())!=null){
                    elems1 = line.split("\t");
                    if(elems1[1].matches("-?\\d+(\\.\\d+)?([eE]-?\\d+)?")){
                        // If an identifier repeats within one file, its later numeric value
                        // overwrites the earlier one.
                        map.put(elems1[0], elems1[1]);
                    }
                }
                reader.close();
                
                for(int jj=0;jj<listofkeys.size();jj++){
                    if(map.containsKey(listofkeys.get(jj))){
                        // Each file appends ';' plus a value to every identifier, so after files A
                        // and B an identifier seen only in B holds ';0;7'.
                        mapp.put(listofkeys.get(jj),mapp.get(listofkeys.get(jj)) +";"+ map.get(listofkeys.get(jj)));
                    }
                    else{
                        mapp.put(listofkeys.get(jj),mapp.get(listofkeys.get(jj)) +";"+ 0);
                    }
                }
            }
            writer.write("\n");
            for(int jj=0;jj<listofkeys.size();jj++){
                if(mapp.containsKey(listofkeys.get(jj))){
                    // Each stored string starts with the empty string, so split gives a leading
                    // empty element and the loop from 1 skips it: ';0;7' becomes the cells 0 and
                    // 7.
                    elems1 = mapp.get(listofkeys.get(jj)).split(";");
                    writer.write(listofkeys.get(jj));
                    for(int ii=1;ii<elems1.length;ii++){
                        writer.write("\t"+elems1[ii]);
                    }
                    writer.write("\n");
                }
            }
            writer.flush();
            writer.close();
        }catch(Exception Ex){
            Ex.printStackTrace();
        }
    }
}
