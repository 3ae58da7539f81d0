/*
 * Turns a FASTA-style text file into FASTQ-style records of sub-reads, in one of four ways. Each
 * public static method reads the input line by line, treats any line containing '>' as a header,
 * and joins the lines between headers into one sequence. When the next header or the end of the
 * file arrives, it cuts that sequence into reads by length band. Each read is written as a name
 * line starting with '@', the upper-cased bases, a '+' line and a run of '/' of the same length.
 * The methods share no state: each opens its own reader and writer, and read numbers count up
 * across every sequence within one call. The Variety method picks random spans; the other three
 * tile fixed window pairs, with dense strides, random read ends or sparse strides.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Random;

/**
 * Holds only static converters that keep nothing between calls, so they can be called in any order
 * and each call stands alone.
 */
public class Convert2PacbioTypeReads {

    /**
     * For each sequence of at least 200 bases, writes a fixed count of reads at random positions
     * with random lengths: 50 reads from 10000 bases up, then 40, 25, 20, 15, 10 and 5 for the
     * lower bands; shorter sequences are written whole as one read. Any exception, such as a
     * missing input file, is printed and swallowed, so the caller cannot tell a failed run from a
     * successful one.
     */
    public static void Convert2PacbioTypeReadsVariety(String inputSequences, String outputSequences) {

        try {
            BufferedReader reader = new BufferedReader(new FileReader(inputSequences));
            // FileWriter creates the output file or truncates an existing one, so earlier contents
            // are lost rather than appended to.
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputSequences));

            String line = "";
            String[] elems = null;
            String seqname = "";
            String sequence = "";

            String seq1 = "";
            String qual1 = "";
            int lengthSeq = 0;
            int strt = 0;
            int endd = 0;
            // cnt is never reset per sequence, so numbering runs through the whole file: after a
            // 10000-base record yields _1 to _50, the next record starts at _51.
            int cnt = 1;
            // Unseeded, so positions and lengths differ on every run.
            Random rand = new Random();
            int nu = 0;
            // The second condition keeps the loop alive for one extra pass after the last line so
            // the pending sequence is written; BufferedReader keeps returning null, and once that
            // pass clears sequence the loop ends. An empty file, or one holding only headers,
            // writes nothing.
            while ((line = reader.readLine()) != null || sequence.length() > 0) {
                // Any line containing '>' anywhere counts as a header. A sequence's reads are
                // written once a later header line, or the end of the file, is read.
                if (line == null) {
                    // A lone '>' sends control into the header branch, which writes the pending
                    // reads and then sets the name to '@' and empties sequence.
                    line = ">";
                }
                if (line.contains(">")) {
                    // a new header emits reads for the sequence collected so far
                    if (sequence.length() > 0) {
                        // This band tests sequence.length() while the lower bands test lengthSeq;
                        // both grow from the same lines and always hold the same value.
                        if (sequence.length() >= 10000) {
                            for (int ii = 0; ii < 50; ++ii) {
                                // nu is drawn uniformly from 0 to length-1; a draw below 5000 is
                                // replaced by 4000 to 4999, so reads here run from 4000 to
                                // length-1 bases.
                                nu = rand.nextInt(sequence.length());
                                if (nu < 5000) {
                                    nu = 4000 + rand.nextInt(1000);
                                }
                                // Because nu stays below the length, the bound length-nu is at
                                // least 1 and nextInt does not throw. strt falls in 0 to
                                // length-nu-1, so endd is at most length-1. Example: length 12000,
                                // draw 3000 becomes 4000+500=4500, then nextInt(7500) gives say
                                // 100, so the read is bases 100 to 4599.
                                strt = rand.nextInt(sequence.length() - nu);
                                endd = strt + nu;
                                if (endd > sequence.length()) {
                                    endd = sequence.length();
                                }
                                seq1 = sequence.substring(strt, endd);
                                // One '/' per base, so the quality line has exactly the read's
                                // length.
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                // seqname already starts with '@' from the header conversion;
                                // bases that appear before any header get an empty prefix, giving
                                // names such as '_1'.
                                writer.write(seqname + "_" + cnt + "\n");
                                cnt++;
                                // Upper-casing turns lowercase bases to capitals without changing
                                // the length, so qual1 still lines up with the bases.
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                            }
                        } else if (lengthSeq >= 8000 && lengthSeq < 10000) {
                            for (int ii = 0; ii < 40; ++ii) {
                                nu = rand.nextInt(sequence.length());
                                if (nu < 4000) {
                                    // 40 reads; draws under 4000 become 3000 to 3999.
                                    nu = 3000 + rand.nextInt(1000);
                                }
                                strt = rand.nextInt(sequence.length() - nu);
                                endd = strt + nu;
                                if (endd > sequence.length()) {
                                    endd = sequence.length();
                                }
                                seq1 = sequence.substring(strt, endd);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                writer.write(seqname + "_" + cnt + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                            }
                        } else if (lengthSeq >= 5000 && lengthSeq < 8000) {
                            for (int ii = 0; ii < 25; ++ii) {
                                nu = rand.nextInt(sequence.length());
                                if (nu < 3000) {
                                    // 25 reads; draws under 3000 become 2500 to 3499, so only
                                    // replaced draws yield reads shorter than 3000.
                                    nu = 2500 + rand.nextInt(1000);
                                }
                                strt = rand.nextInt(sequence.length() - nu);
                                endd = strt + nu;
                                if (endd > sequence.length()) {
                                    endd = sequence.length();
                                }
                                seq1 = sequence.substring(strt, endd);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                writer.write(seqname + "_" + cnt + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                            }
                        } else if (lengthSeq >= 3000 && lengthSeq < 5000) {
                            for (int ii = 0; ii < 20; ++ii) {
                                nu = rand.nextInt(sequence.length());
                                if (nu < 1000) {
                                    // 20 reads; draws under 1000 become 700 to 1699, so a
                                    // 3000-base sequence gives reads of 700 to 2999 bases.
                                    nu = 700 + rand.nextInt(1000);
                                }
                                strt = rand.nextInt(sequence.length() - nu);
                                endd = strt + nu;
                                if (endd > sequence.length()) {
                                    endd = sequence.length();
                                }
                                seq1 = sequence.substring(strt, endd);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                writer.write(seqname + "_" + cnt + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                            }
                        } else if (lengthSeq >= 1000 && lengthSeq < 3000) {
                            for (int ii = 0; ii < 15; ++ii) {
                                nu = rand.nextInt(sequence.length());
                                if (nu < 500) {
                                    // 15 reads; draws under 500 become 500 to 999, always below
                                    // the band's 1000-base floor.
                                    nu = 500 + rand.nextInt(500);
                                }
                                strt = rand.nextInt(sequence.length() - nu);
                                endd = strt + nu;
                                if (endd > sequence.length()) {
                                    endd = sequence.length();
                                }
                                seq1 = sequence.substring(strt, endd);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                writer.write(seqname + "_" + cnt + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                            }
                        } else if (lengthSeq >= 500 && lengthSeq < 1000) {
                            for (int ii = 0; ii < 10; ++ii) {
                                nu = rand.nextInt(sequence.length());
                                if (nu < 250) {
                                    // 10 reads; draws under 250 become 200 to 399.
                                    nu = 200 + rand.nextInt(200);
                                }
                                strt = rand.nextInt(sequence.length() - nu);
                                endd = strt + nu;
                                if (endd > sequence.length()) {
                                    endd = sequence.length();
                                }
                                seq1 = sequence.substring(strt, endd);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                writer.write(seqname + "_" + cnt + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                            }
                        } else if (lengthSeq >= 200 && lengthSeq < 500) {
                            for (int ii = 0; ii < 5; ++ii) {
                                nu = rand.nextInt(sequence.length());
                                if (nu < 100) {
                                    // 5 reads; draws under 100 become 100 to 199, leaving at least
                                    // one start position for a 200-base sequence.
                                    nu = 100 + rand.nextInt(100);
                                }
                                strt = rand.nextInt(sequence.length() - nu);
                                endd = strt + nu;
                                if (endd > sequence.length()) {
                                    endd = sequence.length();
                                }
                                seq1 = sequence.substring(strt, endd);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                writer.write(seqname + "_" + cnt + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                            }
                        } else {
                            // Sequences under 200 bases are written unchanged as one read.
                            writer.write(seqname + "_" + cnt + "\n");
                            cnt++;
                            writer.write(sequence.toUpperCase() + "\n" + "+\n");
                            qual1 = String.join("", Collections.nCopies(sequence.length(), "/"));
                            writer.write(qual1 + "\n");
                        }
                    }
                    // The name comes from the whole header line: every '>' becomes '@' and every
                    // space becomes '_', so '>chr1 sample' becomes '@chr1_sample'. Tabs and other
                    // whitespace are kept.
                    seqname = line.replaceAll(">", "@");
                    seqname = seqname.replaceAll(" ", "_");
                    // Both accumulators restart so the next record begins empty; the band tests
                    // need lengthSeq to match sequence.
                    sequence = "";
                    lengthSeq = 0;
                } else {
                    // Lines are joined with no separator, and a blank line adds nothing.
                    sequence += line;
                    lengthSeq += line.length();
                }
            }
            // Flush and close run only when no exception occurred earlier in the method.
            writer.flush();
            writer.close();

        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * Tiles each sequence with pairs of fixed-length windows in which the second window starts
     * inside the first. Pairs advance by a small stride, so coverage is dense. Every name line
     * carries the fixed suffix ' RQ=0.859'. Sequences under 300 bases are written whole, and
     * exceptions are printed and swallowed as in the random variant.
     */
    public static void Convert2PacbioTypeReads(String inputSequences, String outputSequences) {

        try {
            BufferedReader reader = new BufferedReader(new FileReader(inputSequences));
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputSequences));

            String line = "";
            String[] elems = null;
            String seqname = "";
            String sequence = "";

            String seq1 = "";
            String seq2 = "";
            String qual1 = "";
            String qual2 = "";
            int lengthSeq = 0;
            // Counts every read across all sequences; the two reads of a pair take consecutive
            // numbers.
            int cnt = 1;
            while ((line = reader.readLine()) != null || sequence.length() > 0) {
                // the end of the file closes the last record as a header would
                if (line == null) {
                    line = ">";
                }
                // Any line with '>' anywhere, even after bases, ends the current record.
                if (line.contains(">")) {
                    // a new header emits reads for the sequence collected so far
                    if (sequence.length() > 0) {
                        // From 5000 bases, pairs are [ii, ii+1000) and [ii+599, ii+1600), 1000 and
                        // 1001 bases sharing 401. The loop keeps ii+1600 below the length, so
                        // substrings stay in bounds. Example: 5000 bases gives ii = 0, 200, ...,
                        // 3200, 17 pairs; the last read ends at 4800, so the final 200 bases fall
                        // in no read.
                        if (lengthSeq >= 5000) {
                            for (int ii = 0; ii < lengthSeq - 1600; ii += 200) {
                                seq1 = sequence.substring(ii, ii + 1000);
                                seq2 = sequence.substring(ii + 599, ii + 1600);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 3000 && lengthSeq < 5000) {
                            // 3000 to 4999 bases: 800-base windows at ii and ii+500 share 300,
                            // stride 150; 3000 bases gives ii = 0 to 1650, 12 pairs.
                            for (int ii = 0; ii < lengthSeq - 1300; ii += 150) {
                                seq1 = sequence.substring(ii, ii + 800);
                                seq2 = sequence.substring(ii + 500, ii + 1300);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 1000 && lengthSeq < 3000) {
                            // 1000 to 2999 bases: 500-base windows at ii and ii+250, stride 100;
                            // 1000 bases gives ii = 0, 100, 200, 3 pairs.
                            for (int ii = 0; ii < lengthSeq - 750; ii += 100) {
                                seq1 = sequence.substring(ii, ii + 500);
                                seq2 = sequence.substring(ii + 250, ii + 750);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 500 && lengthSeq < 1000) {
                            // 500 to 999 bases: 300-base windows at ii and ii+150, stride 75;
                            // exactly 500 bases gives only ii = 0.
                            for (int ii = 0; ii < lengthSeq - 450; ii += 75) {
                                seq1 = sequence.substring(ii, ii + 300);
                                seq2 = sequence.substring(ii + 150, ii + 450);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 300 && lengthSeq < 500) {
                            // 300 to 499 bases: 150-base windows at ii and ii+100 share 50, stride
                            // 50; 400 bases gives ii = 0, 50, 100, 3 pairs.
                            for (int ii = 0; ii < lengthSeq - 250; ii += 50) {
                                seq1 = sequence.substring(ii, ii + 150);
                                seq2 = sequence.substring(ii + 100, ii + 250);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else {
                            // Under 300 bases, including the 200 to 299 range that the random
                            // variant splits, the sequence is written as one read.
                            writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                            cnt++;
                            writer.write(sequence.toUpperCase() + "\n" + "+\n");
                            qual1 = String.join("", Collections.nCopies(sequence.length(), "/"));
                            writer.write(qual1 + "\n");
                        }
                    }

                    // Same name conversion as the other methods: '>' to '@' and spaces to '_'.
                    seqname = line.replaceAll(">", "@");
                    seqname = seqname.replaceAll(" ", "_");
                    sequence = "";
                    lengthSeq = 0;
                } else {
                    sequence += line;
                    lengthSeq += line.length();
                }
            }

            // Reached only without an exception.
            writer.flush();
            writer.close();

        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * Uses the same window starts and strides as the fixed tiling, but draws a fresh random amount
     * for each read. The first read of a pair is lengthened and the second is shortened, so read
     * lengths vary while every cut stays inside the sequence.
     */
    public static void Convert2PacbioTypeReadsWithDiffLengthReads(String inputSequences, String outputSequences) {

        try {
            BufferedReader reader = new BufferedReader(new FileReader(inputSequences));
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputSequences));

            String line = "";
            String[] elems = null;
            String seqname = "";
            String sequence = "";

            String seq1 = "";
            String seq2 = "";
            String qual1 = "";
            String qual2 = "";
            int lengthSeq = 0;
            int cnt = 1;
            // Unseeded, so read lengths change on every run.
            Random rand = new Random();
            int nu = 0;
            while ((line = reader.readLine()) != null || sequence.length() > 0) {
                // the end of the file closes the last record as a header would
                if (line == null) {
                    line = ">";
                }
                if (line.contains(">")) {
                    // a new header emits reads for the sequence collected so far
                    if (sequence.length() > 0) {
                        if (lengthSeq >= 5000) {
                            for (int ii = 0; ii < lengthSeq - 1600; ii += 200) {
                                // nu is 1 to 250, so seq1 is 1001 to 1250 bases; its end, at most
                                // ii+1250, stays below length-350 because ii is below length-1600.
                                nu = rand.nextInt(250) + 1;
                                seq1 = sequence.substring(ii, ii + 1000 + nu);
                                nu = rand.nextInt(250) + 1;
                                // seq2 keeps its start at ii+599 and loses nu from its end,
                                // spanning 751 to 1000 bases.
                                seq2 = sequence.substring(ii + 599, ii + 1600 - nu);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 3000 && lengthSeq < 5000) {
                            for (int ii = 0; ii < lengthSeq - 1300; ii += 150) {
                                // nu 1 to 200 makes seq1 801 to 1000 bases.
                                nu = rand.nextInt(200) + 1;
                                seq1 = sequence.substring(ii, ii + 800 + nu);
                                nu = rand.nextInt(200) + 1;
                                // seq2 from ii+500 spans 600 to 799 bases.
                                seq2 = sequence.substring(ii + 500, ii + 1300 - nu);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 1000 && lengthSeq < 3000) {
                            for (int ii = 0; ii < lengthSeq - 750; ii += 100) {
                                // nu 1 to 150 makes seq1 501 to 650 bases.
                                nu = rand.nextInt(150) + 1;
                                seq1 = sequence.substring(ii, ii + 500 + nu);
                                nu = rand.nextInt(150) + 1;
                                // seq2 from ii+250 spans 350 to 499 bases.
                                seq2 = sequence.substring(ii + 250, ii + 750 - nu);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 500 && lengthSeq < 1000) {
                            for (int ii = 0; ii < lengthSeq - 450; ii += 75) {
                                // nu 1 to 100 makes seq1 301 to 400 bases.
                                nu = rand.nextInt(100) + 1;
                                seq1 = sequence.substring(ii, ii + 300 + nu);
                                nu = rand.nextInt(100) + 1;
                                // seq2 from ii+150 spans 200 to 299 bases.
                                seq2 = sequence.substring(ii + 150, ii + 450 - nu);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 300 && lengthSeq < 500) {
                            for (int ii = 0; ii < lengthSeq - 250; ii += 50) {
                                // nu 1 to 50 makes seq1 151 to 200 bases, ending below length-50.
                                nu = rand.nextInt(50) + 1;
                                seq1 = sequence.substring(ii, ii + 150 + nu);
                                nu = rand.nextInt(50) + 1;
                                // seq2 from ii+100 spans 100 to 149 bases.
                                seq2 = sequence.substring(ii + 100, ii + 250 - nu);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else {
                            // Under 300 bases the whole sequence is one read, with no random
                            // trimming.
                            writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                            cnt++;
                            writer.write(sequence.toUpperCase() + "\n" + "+\n");
                            qual1 = String.join("", Collections.nCopies(sequence.length(), "/"));
                            writer.write(qual1 + "\n");
                        }
                    }
                    seqname = line.replaceAll(">", "@");
                    seqname = seqname.replaceAll(" ", "_");
                    sequence = "";
                    lengthSeq = 0;
                } else {
                    sequence += line;
                    lengthSeq += line.length();
                }
            }

            writer.flush();
            writer.close();

        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * Cuts the same window pairs as the fixed tiling, but with a stride close to the span of a
     * pair. Far fewer reads come out, and each pair's second read overlaps the next pair's first
     * read only briefly. Names, quality lines and exception handling match the other converters.
     */
    public static void Convert2PacbioTypeReadsLeastOverlap(String inputSequences, String outputSequences) {

        try {
            BufferedReader reader = new BufferedReader(new FileReader(inputSequences));
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputSequences));

            String line = "";
            String[] elems = null;
            String seqname = "";
            String sequence = "";

            String seq1 = "";
            String seq2 = "";
            String qual1 = "";
            String qual2 = "";
            int lengthSeq = 0;
            int cnt = 1;
            while ((line = reader.readLine()) != null || sequence.length() > 0) {
                // the end of the file closes the last record as a header would
                if (line == null) {
                    line = ">";
                }
                if (line.contains(">")) {
                    // a new header emits reads for the sequence collected so far
                    if (sequence.length() > 0) {
                        if (lengthSeq >= 5000) {
                            // Stride 1400 against a 1600-base pair span leaves 200 bases shared
                            // between pairs. Example: 5000 bases gives ii = 0, 1400, 2800, 3
                            // pairs, and the last read ends at 4400.
                            for (int ii = 0; ii < lengthSeq - 1600; ii += 1400) {
                                seq1 = sequence.substring(ii, ii + 1000);
                                seq2 = sequence.substring(ii + 599, ii + 1600);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 3000 && lengthSeq < 5000) {
                            // Stride 1100 against a 1300-base span shares 200 bases between pairs;
                            // 3000 bases gives ii = 0, 1100, 2 pairs.
                            for (int ii = 0; ii < lengthSeq - 1300; ii += 1100) {
                                seq1 = sequence.substring(ii, ii + 800);
                                seq2 = sequence.substring(ii + 500, ii + 1300);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 1000 && lengthSeq < 3000) {
                            // Stride 500 against a 750-base span: the next pair's first read
                            // starts 250 bases into the previous second read. 1000 bases gives a
                            // single pair.
                            for (int ii = 0; ii < lengthSeq - 750; ii += 500) {
                                seq1 = sequence.substring(ii, ii + 500);
                                seq2 = sequence.substring(ii + 250, ii + 750);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 500 && lengthSeq < 1000) {
                            // Stride 250 against a 450-base span shares 200 bases between pairs;
                            // 900 bases gives ii = 0, 250, 2 pairs.
                            for (int ii = 0; ii < lengthSeq - 450; ii += 250) {
                                seq1 = sequence.substring(ii, ii + 300);
                                seq2 = sequence.substring(ii + 150, ii + 450);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else if (lengthSeq >= 300 && lengthSeq < 500) {
                            // Stride 100 equals the second window's offset, so each pair's second
                            // read [ii+100, ii+250) covers the same span as the next pair's first
                            // read. Example: 400 bases gives ii = 0, 100, and bases 100 to 249 are
                            // written twice.
                            for (int ii = 0; ii < lengthSeq - 250; ii += 100) {
                                seq1 = sequence.substring(ii, ii + 150);
                                seq2 = sequence.substring(ii + 100, ii + 250);
                                qual1 = String.join("", Collections.nCopies(seq1.length(), "/"));
                                qual2 = String.join("", Collections.nCopies(seq2.length(), "/"));
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq1.toUpperCase() + "\n" + "+\n");
                                writer.write(qual1 + "\n");
                                writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                                cnt++;
                                writer.write(seq2.toUpperCase() + "\n" + "+\n");
                                writer.write(qual2 + "\n");
                            }
                        } else {
                            // Under 300 bases the sequence is written as one read.
                            writer.write(seqname + "_" + cnt + " RQ=0.859" + "\n");
                            cnt++;
                            writer.write(sequence.toUpperCase() + "\n" + "+\n");
                            qual1 = String.join("", Collections.nCopies(sequence.length(), "/"));
                            writer.write(qual1 + "\n");
                        }
                    }
                    seqname = line.replaceAll(">", "@");
                    seqname = seqname.replaceAll(" ", "_");
                    sequence = "";
                    lengthSeq = 0;
                } else {
                    sequence += line;
                    lengthSeq += line.length();
                }
            }

            // Reached only when no exception was thrown.
            writer.flush();
            writer.close();

        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

}
