/*
 * For each row of a tab-separated regions file, rescans the FASTA file from the top to find the
 * first header line containing the row's chromosome name. It then gathers the sequence lines that
 * cover the region, counting positions on the assumption of 60 bases per line, and cuts out
 * exactly the requested bases. The cut sequence is reverse-complemented through
 * getReverseCompliment when the strand is "-". Output goes either as a FASTA-style record (format
 * 1) or as one line of ";"-prefixed bases. If the region is not found, or lies beyond the end of
 * the record, nothing is written for that row.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class ExtractSequences {
    
    static public void ExtractBases(String regionsFile,String fastaFile, String outputFile, int flank, int format,String fname)
    {
        BufferedWriter writer = null;
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(regionsFile));
            BufferedReader reader1 = new BufferedReader(new FileReader(fastaFile));    
            
            writer = new BufferedWriter(new FileWriter(outputFile));
            
            String line = "", line1="";
            String[] elems = null;
            String chr = "";
            
            int strtPos = 0;
            int endPos = 0;
            
            int flg = 0;
            int ttt = 0;
            int counter = 0;
            
            String seq = "";
            
            
            int seqStrt = 0;
            int seqEnd = 0;
            
            String strand = "";
            String finSeq = "";
            String temp = "";
            
            while((line = reader.readLine())!=null)
            {
                elems = line.split("\t");
                
                // Rows whose second column is not numeric, such as a header row, are skipped.
                if (elems[1].matches("-?\\d+(\\.\\d+)?"))
                {
                    chr = elems[0];
                    
                    seqStrt = 0;
                    seqEnd = 0;
                    
                    // With three or more columns, columns 1 and 2 are the start and end, column 3
                    // the strand and column 4 a label. When a row lacks the strand or label, the
                    // value from an earlier row is kept.
                    if (elems.length >=3)
                    {
                        strtPos = Integer.parseInt(elems[1]);
                        
                        endPos = Integer.parseInt(elems[2]);
                        if (elems.length > 3)
                        {
                            strand = elems[3];
                        }
                        if (elems.length > 4)
                        {
                            temp = elems[4];
                        }
                    }
                    else
                    {
                        // With only two columns, the region is centred on the position; e.g.
                        // position 500 with flank 100 gives 400..600.
                        strtPos = Integer.parseInt(elems[1]) - flank;
                        endPos = Integer.parseInt(elems[1]) + flank;
                    }
                    // A start below 1 is clamped and the end reset to twice the flank; e.g.
                    // position 50 with flank 100 gives -50, so the region becomes 1..200.
                    if (strtPos < 1)
                    {   
                       strtPos = 1;  
                       endPos = 2 * flank;
                    }
                    
                    // A fresh reader is opened for each region, so the FASTA file is read once per
                    // region row.
                    reader1 = new BufferedReader(new FileReader(fastaFile));            
                    flg = 0;
                    counter = 0;
                    
                    seq = "";
                    finSeq = "";
                    
                    while((line1 = reader1.readLine())!=null)
                    {   
                        // FASTA sequence lines are assumed to hold 60 bases each
                        if (flg == 1) counter += 60;
                        
                        // The next ">" after the matched header ends the record; a region not
                        // completed by then produces no output.
                        if (flg == 1 && line1.contains(">")) break;
                        
                        // The header match is a substring test, so the first header containing the
                        // name is used (e.g. "chr1" also matches a header ">chr10" that appears
                        // first). Because counter is incremented before this flag is set, the
                        // header line itself counts as position 0 and the first sequence line ends
                        // at 60.
                        if (line1.contains(">") && line1.contains(chr)) flg =1;
                        
                        // A line whose last base (counter) is at or after the start but before the
                        // end lies inside the region and is appended.
                        if (strtPos <= counter && endPos > counter)
                        {
                            // seqStrt records the 1-based position of the first base of the first
                            // collected line.
                            if (seq.length() < 1)
                            seqStrt = counter - 60 + 1;                            
                            
                            seq += line1;
                                                        
                        }
                        // The line containing the end position is appended and finishes the
                        // collection; this branch alone also covers a region that fits within one
                        // line.
                        if (endPos <= counter)
                        {
                            if (seq.length() < 1)
                            seqStrt = counter - 60 + 1;
                            
                            seq += line1;
                            seqEnd = counter;
                        }
                        
                        // Until a line is collected, seqStrt stays 1; the empty-seq check above
                        // then replaces it with the real start.
                        if (seqStrt <= 0) seqStrt = 1;
                        
                        // Worked case: start 100, end 130. The line ending at 120 (bases 61..120)
                        // is collected with seqStrt 61, and the line ending at 180 sets seqEnd
                        // 180. The substring (39, 70) then yields the 31 bases 100..130.
                        if (seqStrt > 0 && seqEnd > 0)
                        {
                            // If the collected text is shorter than needed, for example because
                            // the last line has fewer than 60 bases, "-" is padded so the
                            // substring stays in range. Needing 70 characters with 65 present adds
                            // 6.
                            if (seq.length() < (endPos - seqStrt + 1))
                            {
                                ttt = (endPos - seqStrt + 1) - seq.length() + 1;
                                for (int pp=0;pp< ttt;pp++)
                                {
                                    seq += "-";
                                }
                            }
                            finSeq = seq.substring(strtPos - seqStrt,endPos - seqStrt + 1);
                            
                            // The header has the form ">chr_startTOend_strand_label_fname" (with
                            // the literal "to"), and the region is also echoed to standard output.
                            if (format == 1 && finSeq.length() >0)
                            {
                                System.out.println(chr + "\t" + strtPos + "to" + endPos);
                                writer.write(">" + chr + "_" + strtPos + "to" + endPos + "_" + strand + "_" + temp + "_" + fname + "\n");
                            }
                            
                            if (format == 1)
                            {
                                if (strand.equals("-"))
                                {
                                    finSeq = getReverseCompliment(finSeq);
                                }
                                writer.write(finSeq + "\n");
                            }
                            else
                            {
                                                                                              
                                if (strand.equals("-"))
                                {                   
                                    finSeq = getReverseCompliment(finSeq);
                                }
                           
                                // In the other format, each base is prefixed by ";"; e.g. "ACG" is
                                // written as ";A;C;G".
                                for (int pp = 0;pp < finSeq.length();pp++)
                                {                        
                                    writer.write(";" + finSeq.charAt(pp));                        
                                }
                                writer.write("\n");
                            }
                            // Stops after the first complete extraction, so each region row yields
                            // at most one output record.
                            break;
                        }
                    }
                    reader1.close();
                }                
            }
            writer.flush();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reverses the sequence and swaps A/T and C/G in either case; N, n and D map to themselves,
     * and any other character is kept as it is.
     */
    static public String getReverseCompliment(String sequence)
    {
        // The lookup table is rebuilt on every call.
        HashMap<String,String> map = new HashMap<String,String>();
        
        int lenSequence = sequence.length();
        String revComp = "";
        
        map.put("A","T");
        map.put("a","t");
        
        map.put("T","A");
        map.put("t","a");
        
        map.put("C","G");
        map.put("c","g");
        
        map.put("G","C");
        map.put("g","c");
        
        map.put("D","D");
        
        map.put("N","N");
        map.put("n","n");
        
        String key ="";
        // Walks the input from its last character to its first; e.g. "AcGn" becomes "nCgT".
        for(int ii = lenSequence - 1;ii >=0;ii--)
        {
            key = sequence.substring(ii,ii+1);
            revComp += map.getOrDefault(key, key);
        }
        return revComp;
    }
}
