/*
 * Scores each locus by how well its per-sample values separate the sample classes, then gives each
 * a bootstrap p-value. A first run over all class members writes every locus score to a temporary
 * file and fills the null score list. Loci at or below the 95th-percentile score are then listed,
 * and each later run subsamples 70% of every class, adds only a random share of listed-locus
 * scores to the null list and keeps each locus's best score. Last, each best score is ranked
 * against the sorted null list and written with its p-value.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class FindGenotypePhenotypeBootstrap {

	
	/**
	 * Expects the class-label file to hold tab-separated lines of sample name then class label,
	 * and the input to be the tab-separated table read by FindGenotypePhenotypeAssociation; writes
	 * output + "_temp" as an intermediate and the final table to output, and any exception is
	 * printed and ends the run.
	 */
	public static void FindGenotypePhenotypeBootstrap (String input, String classLabels, String output, int iterations)
	{
		//load the entire genotypes
		try
		{
			BufferedReader reader = new BufferedReader (new FileReader(input));
			BufferedReader classes = new BufferedReader (new FileReader (classLabels));
			BufferedWriter writer = new BufferedWriter (new FileWriter (output + "_temp"));
			BufferedWriter writer1 = new BufferedWriter (new FileWriter (output));
			
			String line = "";
			String[] elems = null;
			String[] elems1 = null;
			// Maps each class label to its sample names joined by semicolons in file order; a
			// label seen again appends to its entry.
			HashMap <String, String> classs = new HashMap<String, String>();
			String temp = "";
			
			while ((line = classes.readLine()) != null)
			{
				elems = line.split("	");
				if (classs.containsKey(elems[1]))
				{
					temp = classs.get(elems[1]);
					temp += (";" + elems[0]);
					classs.put(elems[1], temp);
				}
				else
				{
					classs.put(elems[1], elems [0]);
				}
			}
			
			ArrayList <Double> scores = new ArrayList <Double> ();
			ArrayList <String> uninterestingLoci = new ArrayList <String>();
			// storg keeps, per "chr;start;end" key, the highest score the locus reached over every
			// run; storgNonBoot gets the score from the full-sample run.
			HashMap <String, Double> storg = new HashMap <String, Double>();
			HashMap <String, Double> storgNonBoot = new HashMap <String, Double>();
			
			//first iteration
			
			//form unique classes based on all
			HashMap <String, String> bootClasss = new HashMap<String, String>();
			Set keys = classs.keySet();
			ArrayList <String> keyss = new ArrayList <String>(keys);
			
			// A copy is passed because FindGenotypePhenotypeAssociation overwrites its map with
			// column indices and drops classes with no matching column, while classs must keep the
			// sample names for subsampling.
			for (int tot = 0; tot<keyss.size(); tot++)
				{
					bootClasss.put(keyss.get(tot), classs.get(keyss.get(tot)));
				}
					
			//find genotype-phenotype association
			scores = FindGenotypePhenotypeAssociation (input, bootClasss, scores, writer, uninterestingLoci, storg);
			writer.flush();
			
			//find the p=0.95 cutoff for the phenotype score
				ArrayList <Double> scoreContainer = new ArrayList<Double>();
				reader = new BufferedReader (new FileReader (output + "_temp"));
				while ((line = reader.readLine()) != null )
				{
					
					if (line.equals("#"))
					{
						//out of scores that are no use to us
						break;
					}
					
					elems = line.split("	");
					// The score is the second-to-last field because each temp line ends with the
					// input row's last column.
					scoreContainer.add(Double.parseDouble(elems[elems.length - 2]));
				}
				Collections.sort (scoreContainer);
				reader.close();
			// Takes the element at rank ceil(0.95*n), clamped to the last index: 100 scores give
			// index 95, while 10 scores give ceil(9.5)=10, clamped to 9, the maximum; an empty
			// list makes get throw.
			double scorecutoff = scoreContainer.get(Math.min((int)Math.ceil(scoreContainer.size() * 0.95), scoreContainer.size() - 1));
			scoreContainer.clear();
			
			//find loci not surpassing the threshold
			reader = new BufferedReader (new FileReader (output + "_temp"));
			while ((line = reader.readLine()) != null)
			{
				if (line.equals("#"))
				{
					//out of scores that are no use to us
					break;
				}
				elems = line.split("	");
				temp = elems[0] + ";" + elems [1] + ";" + elems [2];
				// The cutoff is taken from this same score column and these same lines, so at least one
				// locus is listed whenever any line was read. A non-empty list is what sends the
				// later runs into sampling mode.
				if (Double.parseDouble(elems[elems.length - 2]) <= scorecutoff)
				{
					uninterestingLoci.add(temp);
				}
				
			}
			reader.close();
			//the rest of the iterations
			
			
			writer1.write("chr" + "	" + "start" + "	" + "end" + "	" +"score" + "	" + "max_score" + "	"+ "p_val" + "	" + "numberOfMarkers" + "\n");
			
				// uninterestingLoci is now non-empty, so these runs write nothing to the temp file
				// and only raise storg entries and add sampled scores.
				for (int kk = 0; kk<iterations; kk++)
				{
					
					System.out.println("Bootstrapping iteration : " + (kk+2));
					
					//form the unique classes based on 70% bootstrap
					bootClasss = new HashMap<String, String>();
					
					long seed = System.nanoTime();
					keys = classs.keySet();
					keyss = new ArrayList <String>(keys);
					ArrayList <String> ind = null;
					double length = 0;
					
					for (int ii = 0; ii < keyss.size(); ii++)
					{
						elems = classs.get(keyss.get(ii)).split(";");
						ind = new ArrayList <String>(Arrays.asList(elems));
						// Keeps ceil(70%) of each class, e.g. 5 samples give 4 and 10 give 7; only
						// a single-sample class falls under 2 and keeps its one member.
						length = Math.ceil(0.7*elems.length);
						
						if (length<2) {length = elems.length;}
						
						seed = System.nanoTime();
						Collections.shuffle(ind, new Random(seed));
						
						// After the shuffle the first length names form the subsample, so members
						// are drawn without replacement.
						temp = ind.get(0);
						for (int jj = 1; jj < length; jj++)
						{
							temp += (";" + ind.get(jj));
						}
						bootClasss.put(keyss.get(ii), temp);
					}
					
					//find genotype-phenotype association
					scores = FindGenotypePhenotypeAssociation (input, bootClasss, scores, writer, uninterestingLoci, storg);
				}//end iterations
			
			writer.flush();
			writer.close();
					
			//read the scores from the non-bootstrap run
			reader = new BufferedReader (new FileReader (output + "_temp"));
			int numElements = 0;
			while ((line = reader.readLine())!= null)
			{
				elems = line.split("	");
				storgNonBoot.put(elems[0] + ";" + elems[1] + ";" + elems[2], Double.parseDouble(elems[elems.length - 2])); 
				numElements++;
			}
			// The binary search below needs the null scores in ascending order.
			Collections.sort (scores);
			uninterestingLoci.clear();
			reader.close();
			
			//calculate the p-value
			double index = 0;
			reader = new BufferedReader (new FileReader (output + "_temp"));
			double p = 0;
			ArrayList <Double> ps = new ArrayList <Double>();
			double numScores = scores.size();
			numElements = 0;
			while ((line = reader.readLine())!= null)
			{
				elems = line.split("	");
				// Looks up the locus's best score from storg; when it is absent from the list the
				// negative result is turned into its insertion point.
				index = Collections.binarySearch(scores, storg.get(elems[0] + ";" + elems[1] + ";" + elems[2]));
				if (index < 0)
				{
					index = -(index + 1);
				}
				// binarySearch finds any of equal scores: step back to the first of them
				while (index > 0 && scores.get((int)index - 1).equals(storg.get(elems[0] + ";" + elems[1] + ";" + elems[2])))
				{
					index--;
				}
				// p is the share of null scores at or above the best score: for scores [0.1, 0.2,
				// 0.2, 0.5], 0.2 lands at index 1 and gives 3/4 = 0.75, 0.3 gets insertion point 3
				// and 1/4, and 0.6 gives 0.
				p = ((numScores - index)/numScores);
				ps.add(numElements, p);
				
				// Columns follow the header: full-sample score, best score over all runs, p-value,
				// and the input's last column as the marker count.
				writer1.write(elems[0] + "	" + elems[1] + "	" + elems[2] + "	" + storgNonBoot.get(elems[0] + ";" + elems[1] + ";" + elems[2]) + "	" + storg.get(elems[0] + ";" + elems[1] + ";" + elems[2]) + "	" + p + "	" + elems [elems.length - 1] + "\n");
				
				numElements++;
			}
			reader.close();
			writer1.flush();
			writer1.close();
						
			System.out.println("Done!");
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}
	}

	/**
	 * Works from the last position down, taking each position as the rank, so it expects p-values
	 * sorted ascending; each output is the smallest m*p/i so far, starting from 1, so [0.01, 0.02,
	 * 0.04] gives 0.04, 0.03, 0.03, i.e. [0.03, 0.03, 0.04] at scale 50; a non-numeric string
	 * makes BigDecimal throw.
	 */
	public static String[] calculate(String[] parr)
    {
        int m = parr.length;
        final int RESULT_SCALE = 50;
        String[] adjustedPvalues = new String[parr.length];

        BigDecimal min = new BigDecimal("1");
        for (int i = m; i > 0; i--)
        {
            // Benjamini-Hochberg
            BigDecimal mkprk = (new BigDecimal(m + "")).multiply(new BigDecimal(parr[i - 1])).divide(new BigDecimal(i + ""), RESULT_SCALE, BigDecimal.ROUND_HALF_UP);
            if (mkprk.compareTo(min) < 0) // keep the running minimum of m*p/i over (j>=i)
                min = mkprk;
            adjustedPvalues[i - 1] = min.toString();
        }
        return adjustedPvalues;
    }
	
	/**
	 * Scores each data row and returns the same scores list after appending to it; header columns
	 * from index 3 on are sample names, and rows hold chr, start and end first and a pass-through
	 * value last. It rewrites classs as column indices and raises newScores to per-locus maxima;
	 * only with an empty insignificant list does it write temp lines. Exceptions are printed and
	 * the list is returned as built so far.
	 */
	public static ArrayList <Double> FindGenotypePhenotypeAssociation (String input, HashMap <String, String> classs, ArrayList <Double> scores, BufferedWriter writer, ArrayList <String> insignificant, HashMap <String, Double>newScores)
	{
		try
		{
			BufferedReader reader = new BufferedReader (new FileReader (input));
			String line = "";
			String[] elems = null;
			String[] elems1 = reader.readLine().split("	");
			String temp = ""; 
			ArrayList <String> totalClasses = new ArrayList<String>(classs.keySet());
			
			//create indices that link the phentoype to the array index of each experiment
			for (int ii = 0; ii< totalClasses.size(); ii++)
			{
				temp = "";
				elems = classs.get(totalClasses.get(ii)).split(";");
				for (int jj = 0; jj < elems.length; jj++)
				{
					for (int kk = 3; kk < elems1.length; kk++)
					{
						// Names match ignoring case and each takes its first matching column;
						// names with no column are skipped.
						if (elems[jj].toUpperCase().equals(elems1[kk].toUpperCase()))
						{
							if (temp.equals(""))
							{
								temp = kk + "";
							}
							else
							{
								temp += (";" + kk);
							}
							break;
						}
					}
				}
				if (! temp.equals(""))
				{
					classs.put(totalClasses.get(ii), temp);
				}
				else
				{
					// A class with no matched column is removed from classs, so its label drops
					// out of scoring.
					if (classs.containsKey(totalClasses.get(ii)))
					{
						classs.remove(totalClasses.get(ii));
					}
				}
			}
			totalClasses = new ArrayList<String>(classs.keySet());
			
			ArrayList <String> colors = new ArrayList <String>();
			ArrayList <String> colorsResorted = new ArrayList <String>();
			HashMap <String, Double> map = new HashMap <String, Double>();
			double correct = 0;
			double incorrect = 0;
			double max = 0;
			double sum = 0;
			double score = 0;
			double count = 0;
			int maxindex = 0;
			HashMap <Integer, HashMap <String, Double>> colorMap = new HashMap <Integer, HashMap <String, Double>>();
			HashMap <Integer, HashMap <String, Double>> colorMap1 = new HashMap <Integer, HashMap <String, Double>>();
			
			// The line after the header is read and discarded, so scoring starts on the third
			// line.
			line = reader.readLine();
			double numElements = 0;
			ArrayList <Double> order = new ArrayList <Double>();
			ArrayList <Integer> reorder = new ArrayList <Integer>();
			ArrayList <Integer> indicesPresent = new ArrayList <Integer>();
			ArrayList <Double> scoreContainer = new ArrayList <Double>();
			Random rand = new Random();
			long seed = System.nanoTime();
			Set classKeys = null;
			Iterator it = null;
			double iterations = 0;
			HashMap <String, Integer> uniqueColors = new HashMap <String, Integer>();
			double incorrAdj = 0;
			
			while ((line = reader.readLine()) != null)
			{
				elems = line.split("	");
				colors.clear();
				
				//for each phenotype (ii) get the possible index elements in the experiment array 
				for (int ii = 0; ii< totalClasses.size(); ii++)
				{
					// Counts each value among the class's columns and stores the column count
					// under "sum"; columns holding A, A, G give {A:2, G:1, sum:3}.
					map = new HashMap <String, Double>();
					elems1 = classs.get(totalClasses.get(ii)).split(";");
					sum = 0;
					//for each index jj of the element in the experiment array 
					for (int jj = 0; jj<elems1.length; jj++)
					{
						if (map.containsKey(elems[Integer.parseInt(elems1[jj])]))
						{
							map.put(elems[Integer.parseInt(elems1[jj])], map.get(elems[Integer.parseInt(elems1[jj])]) + 1);
							sum += 1;
						}
						else
						{
							map.put(elems[Integer.parseInt(elems1[jj])], 1.0);
							sum += 1;
						}
						
						// colors gathers the row's distinct values in first-seen order;
						// uniqueColors gets a value on its first sighting in the row and loses it
						// on any later one, and its values are left out of the incorrect counts.
						if (!colors.contains(elems[Integer.parseInt(elems1[jj])]))
						{
							colors.add(elems[Integer.parseInt(elems1[jj])]);
							uniqueColors.put(elems[Integer.parseInt(elems1[jj])], 1);
						}
						else
						{
							uniqueColors.remove(elems[Integer.parseInt(elems1[jj])]);
						}
					}
					map.put("sum", sum);
					colorMap1.put(ii, map);
				}
				// This is the same list object as colors, so the shuffle below reorders colors
				// too.
				colorsResorted = colors;
				//shuffle and calculate score up to 1000 times per experiment
				scoreContainer.clear();
				
				//5^(number of colors) shuffles, capped at 1000
				iterations = Math.pow(5, colorsResorted.size());
				// 3 distinct values give 125 shuffles, 4 give 625, and 5 or more hit the cap of
				// 1000.
				if (iterations > 1000) iterations = 1000;
				
				for (int pp = 0; pp < iterations; pp++)
				{
					// Copies only the outer map; the inner count maps are shared with colorMap1
					// but only read, so removing classes from the copy leaves colorMap1 whole for
					// the next shuffle.
					colorMap = new HashMap <Integer, HashMap <String, Double>>();
					for (int ii = 0; ii< colorMap1.size(); ii++)
					{
						colorMap.put(ii, colorMap1.get(ii));
					}
					
					seed = System.nanoTime();
					Collections.shuffle (colorsResorted, new Random(seed));
										
					correct = 0;
					incorrect = 0;
					score = 0;
					indicesPresent.clear();
					// Each value, in shuffled order, is given to one still-unassigned class, so
					// the score depends on the order and the best over all shuffles is kept.
					for (int ii = 0; ii<colorsResorted.size(); ii++)
					{
						order.clear();
						count = 0;
						for (int jj = 0; jj < totalClasses.size(); jj++)
						{
							if (colorMap.containsKey(jj))
							{
								map = colorMap.get(jj);
																
								if (map.containsKey(colorsResorted.get(ii)))
								{
									order.add((int)count, map.get(colorsResorted.get(ii)));
									count++;
								}
							}
						}
						// order holds this value's counts in each remaining class that has it,
						// largest first; the loop below maps each count back to a class index,
						// skipping used classes so equal counts go to distinct classes.
						Collections.sort (order, Collections.reverseOrder());

						reorder.clear();
						indicesPresent = new ArrayList <Integer>();
						

						for (int tt = 0; tt < order.size(); tt++)
						{
							for (int jj = 0; jj < totalClasses.size(); jj++)
							{
								if (colorMap.containsKey(jj))
								{
									map = colorMap.get(jj);
								if (map.containsKey(colorsResorted.get(ii)))
								{
									if (map.get(colorsResorted.get(ii)).equals(order.get(tt)))
									{
										if (!indicesPresent.contains(jj))
										{
											reorder.add(tt, jj);
											indicesPresent.add(jj);
											break;
										}
									}
								}
								}
							}
						}
						
						max = 0;
						numElements = 0;
						
						//find the class with the highest fraction and count of the current color
						for (int jj = 0; jj<reorder.size(); jj++)
						{
							map = new HashMap<String, Double>();
							
							if (colorMap.containsKey(reorder.get(jj)))
							{
								map = colorMap.get(reorder.get(jj));
								sum = map.get("sum");

								// reorder lists classes by descending count and this test needs a
								// count above the best so far, which starts at 0, so only the
								// first entry passes: the class holding most of this value wins,
								// lowest index on ties.
								if (map.containsKey(colorsResorted.get(ii)) && map.get(colorsResorted.get(ii))/sum >= max && map.get(colorsResorted.get(ii)) > numElements)
								{
									numElements = map.get(colorsResorted.get(ii));
									classKeys = map.keySet();
									it = classKeys.iterator();
									incorrAdj = 0;
									while(it.hasNext()) 
									{
									  temp = it.next().toString();
									  if (! (temp.equals(colorsResorted.get(ii)) || temp.equals("sum") || uniqueColors.containsKey(temp)))
									  {
										  // incorrAdj sums columns of the chosen class holding
										  // other values not in uniqueColors, then becomes a
										  // fraction of its columns.
										  incorrAdj += map.get(temp);
									  }
									}
									max = numElements/sum;
									incorrAdj = incorrAdj/sum;
									maxindex = reorder.get(jj);
								}
							}
						}
						
						if  (reorder.size()>0)
						{
							colorMap.remove(maxindex);
							//code for incorrect value
							correct  += max;
							incorrect += incorrAdj;
							
							if ((correct + incorrect) > 0)
							{
							// A term is added after every assigned value from the running totals,
							// so the shuffle score is a sum of terms: one value with fraction 0.8
							// and incorrAdj 0.2 adds (0.8 - 0.264)/1.0 = 0.536.
							score += ((correct-(0.33*incorrect))/(correct+incorrect));
							}
						}
					}
					
					//find incorrect value for left over classes
					reorder = new ArrayList <Integer>(colorMap.keySet());
					ArrayList <String> tt = null;
					for (int ii = 0; ii < reorder.size(); ii++)
					{
						max = 0; sum = 0; 
						map = new HashMap<String,Double>();
						map = colorMap.get(reorder.get(ii));
						tt = new ArrayList <String>(map.keySet());
						sum = map.get("sum");
						for (int jj = 0; jj < tt.size(); jj++)
						{
							if (!(tt.get(jj).equals("sum")) && !(uniqueColors.containsKey(tt.get(jj))))
							{
								if (map.get(tt.get(jj)) > max)
								{
									max = map.get(tt.get(jj));
								}
							}
						}
						// Each class left unassigned adds the largest fraction of its columns
						// sharing one value outside uniqueColors, before one final term is added.
						incorrect += (max/sum);
					}
					if ((correct + incorrect) > 0)
					{
					score += ((correct-(0.33*incorrect))/(correct+incorrect));
					}
					
					scoreContainer.add(score);
				}//end pp		
				
				// After sorting, the last element is the highest score over all shuffles, which is
				// the locus score used below.
				Collections.sort(scoreContainer);
				
				//all phenotype association scores for the bootstrap case (i.e. which is associated with most phenotypes)
				//for regions with scores lower than 95% cutoff, randomly select some to get scores; this is used to 
				//calculate the p value cutoff score
				if (insignificant.size() == 0)
				{
					scores.add(scoreContainer.get(scoreContainer.size()-1));
				}
				if (insignificant.contains(elems [0] + ";" + elems[1] + ";" + elems[2]))
				{
					// nextInt(75) returns 0 to 74 and values 0 to 15 pass, so each listed locus is
					// sampled with chance 16/75, about 21%.
					if (rand.nextInt(75)<=15)
					{
						scores.add(scoreContainer.get(scoreContainer.size()-1));
					}
				}
				
				//all phenotype association scores for the bootstrap run
				if (newScores.containsKey(elems [0] + ";" + elems[1] + ";" + elems[2]))
				{
					// Keeps the highest score seen for the locus across all calls sharing this
					// map.
					if (newScores.get(elems [0] + ";" + elems[1] + ";" + elems[2]) < scoreContainer.get(scoreContainer.size()-1))
					{
						newScores.put(elems [0] + ";" + elems[1] + ";" + elems[2], scoreContainer.get(scoreContainer.size()-1));
					}
				}
				else
				{
					newScores.put(elems [0] + ";" + elems[1] + ";" + elems[2], scoreContainer.get(scoreContainer.size()-1));
				}
				
				//the non-bootstrap run; write the scores of all loci
				if (insignificant.size() == 0)
				{
					// Each temp line is chr, start, end, score and the row's last column, which is
					// why readers take the score from the second-to-last field.
					writer.write(elems[0] + "	" + elems[1] + "	" + elems [2] + "	" + scoreContainer.get(scoreContainer.size()-1) + "	" + elems[elems.length-1]);
					writer.write("\n");
				}
			}//end while line
			reader.close();
			return scores;
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}
		return scores;
	}
}
