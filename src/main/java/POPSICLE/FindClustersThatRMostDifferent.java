/*
 * Finds which clusters of data rows lie farthest apart and which member rows realise that
 * separation. Each entry point first builds a table of comma-separated rows indexed from 0, taken
 * either from the lines after "@DATA" in a file or from a map of double lists. It then averages
 * each cluster's rows into a centroid, skipping "?" values, and scores every pair of present
 * clusters by mean squared centroid difference. The first method examines only the farthest
 * centroid pair and returns its two most distant member rows as "rowA_rowB". The other two pass
 * every pair's score to RankElementsByDistance, which orders pairs from farthest down and picks a
 * row pair for each; in clusterAssignments, keys are cluster ids as decimal strings and values are
 * ";"-separated row indices into the table.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class FindClustersThatRMostDifferent {

	/**
	 * Returns "rowA_rowB" for the two member rows that differ most between the farthest-apart
	 * clusters. It returns an empty string if no row pair scores above zero, or if an exception is
	 * caught, in which case the stack trace is printed.
	 */
	public static String FindClustersThatRMostDifferent(String inputBaseLineARFFFile, HashMap<String, String> clusterAssignments) {
		
		String mostDiff = "";
		try {
			BufferedReader reader = new BufferedReader(new FileReader(inputBaseLineARFFFile));
			// The first line is read here and then overwritten by the loop without ever being
			// examined.
			String line = reader.readLine();
			String[] tokens = null;
			HashMap<Integer, String> featureRows = new HashMap<Integer, String>();
			int featureSize = 0, inData = 0, rowIndex = 0;
			while( ( (line = reader.readLine()) != null)) {
				
				// The data flag is tested before the "@DATA" match, so the marker line itself is
				// not stored, and only an exact, case-sensitive "@DATA" switches the flag on. Rows
				// are numbered from 0 in file order, and the width of the first row fixes
				// featureSize for every centroid.
				if (inData == 1) {
					
					if (rowIndex == 0) {
						
						tokens = line.split(",");
						featureSize = tokens.length;
					}
					featureRows.put(rowIndex, line);
					rowIndex++;
				}
				
				if (line.equals("@DATA")) {
					
					inData = 1;
				}
			}
			HashMap<Integer, double[]> centroids = new HashMap<Integer, double[]>();
			double[] currCentr = null, denom = null;
			String[] items1 = null;
			// Keys map to ";"-separated row indices and may have gaps, so the loops run up to the
			// largest key and skip absent ones.
			int keyEnd = 0;
			for (String key : clusterAssignments.keySet()) keyEnd = Math.max(keyEnd, Integer.parseInt(key) + 1);
			for (int i = 0; i < keyEnd; i++) {
				
				if (!clusterAssignments.containsKey(i + "")) continue;
				tokens = clusterAssignments.get(i + "").split(";");
				currCentr = new double[featureSize];
				denom = new double[featureSize];
				for (int j = 0; j < tokens.length; j++) {
					
					items1 = featureRows.get(Integer.parseInt(tokens[j])).split(",");
					// The first row of a cluster initialises the sums and counts, and later rows
					// only add non-missing values. Example: rows "1,?" and "3,4" give sums [4,4]
					// and counts [2,1], hence centroid [2,4].
					if (j == 0) {
						
						for (int k = 0; k < items1.length; k++) {
							
							if (items1[k].equals("?")) {
								
								currCentr[k] = 0.0;
								denom[k] = 0.0;
							} else {
								
								currCentr[k] = Double.parseDouble(items1[k]);
								denom[k] = 1.0;
							}
						}
					} else {
						
						for (int k = 0; k < items1.length; k++) {
							
							if (!items1[k].equals("?")) {
								
								currCentr[k] += Double.parseDouble(items1[k]);
								denom[k] += 1.0;
							}
						}
					}
				}
				for (int j = 0; j < currCentr.length; j++) {
					
					// A feature missing in every member row has count 0 and is set to 0.0 instead
					// of being divided by zero.
					if (denom[j] == 0.0) {
						
						currCentr[j] = 0.0;
					} else {
						
						currCentr[j] = currCentr[j] / denom[j];
					}
				}
				centroids.put(i, currCentr);
			}
			denom = new double[featureSize];
			double[] other = new double[featureSize];
			HashMap<String, Double> distances = new HashMap<String, Double>();
			String diff = "";
			double dist = 0.0, max = 0.0;
			// Each unordered pair i<j of present clusters is scored once by the mean squared
			// difference across featureSize features. For example, centroids [2,4] and [0,0] score
			// (4+16)/2 = 10.
			for (int i = 0; i < keyEnd - 1; i++) {
				
				for (int j = i + 1; j < keyEnd; j++) {
					
					if (!centroids.containsKey(i) || !centroids.containsKey(j)) continue;
					
					dist = 0.0;
					denom = centroids.get(i);
					other = centroids.get(j);
					for (int k = 0; k < denom.length; k++) {
						
						dist += Math.pow( (denom[k] - other[k]), 2);
					}
					dist = dist / denom.length;
					
					// A strictly larger score restarts diff as "i_j", while an equal score appends
					// ";i_j". Because max starts at 0.0, a pair scoring exactly 0 before any
					// positive one is appended to the empty string.
					if (dist >= max) {
						
						if (dist == max) {
							
							diff = diff + ";" + i + "_" + j;
						} else {
							
							max = dist;
							diff = i + "_" + j;
						}
					}
					distances.put(i + "_" + j, dist);
				}
			}
			// Splitting "i_j" on "_" yields the two cluster ids, so the nested loops below compare
			// just that one pair.
			tokens = diff.split("_");
			String[] items2 = null;
			max = 0.0;
			diff = "";
			String[] values1 = null, values2 = null;
			double cnt = 0.0;
			for (int i = 0; i < tokens.length - 1; i++) {
				for (int j = i + 1; j < tokens.length; j++) {
					
					if (clusterAssignments.containsKey(tokens[i]) && clusterAssignments.containsKey(tokens[j])) {
						
						items1 = clusterAssignments.get(tokens[i]).split(";");
						items2 = clusterAssignments.get(tokens[j]).split(";");
						for (int k = 0; k < items1.length; k++) {
							for (int l = 0; l < items2.length; l++) {
								
								dist = 0.0;
								cnt = 0.0;
								// Every member of one cluster is compared with every member of the
								// other, so the work grows with the product of the two cluster
								// sizes.
								values1 = featureRows.get(Integer.parseInt(items1[k])).split(",");
								values2 = featureRows.get(Integer.parseInt(items2[l])).split(",");
								for (int m = 0; m < values1.length; m++) {
									
									// skip features missing in either row
									if (values1[m].equals("?") || values2[m].equals("?")) continue;
									
									dist += Math.pow( ( Double.parseDouble(values1[m]) - Double.parseDouble(values2[m])), 2);
									cnt++;
								}
								// Only features present in both rows are averaged. If none are,
								// 0/0 gives NaN, which never passes the comparison below, so that
								// row pair is ignored.
								dist = dist / cnt;
								
								// The strict comparison keeps the first row pair that reaches the
								// largest score, and a pair scoring 0 is never recorded.
								if (dist > max) {
									
									max = dist;
									diff = items1[k] + "_" + items2[l];
								}
							}
						}
					}
				}
			}
			mostDiff = diff;
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
		return mostDiff;		
	}
	
	/**
	 * Loads rows, builds centroids and scores pairs exactly as the method above, but returns the
	 * ranking built by RankElementsByDistance, keyed from 1. It returns null if an exception is
	 * caught.
	 */
	public static HashMap<Integer, String> FindClustersThatRMostDifferent1(String inputBaseLineARFFFile, HashMap<String, String> clusterAssignments) {
		
		HashMap<Integer, String> mostDiff = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(inputBaseLineARFFFile));
			String line = reader.readLine();
			String[] tokens = null;
			HashMap<Integer, String> featureRows = new HashMap<Integer, String>();
			int featureSize = 0, inData = 0, rowIndex = 0;
			while( ( (line = reader.readLine()) != null)) {
				
				if (inData == 1) {
					
					if (rowIndex == 0) {
						
						tokens = line.split(",");
						featureSize = tokens.length;
					}
					featureRows.put(rowIndex, line);
					rowIndex++;
				}
				
				if (line.equals("@DATA")) {
					
					inData = 1;
				}
			}
			HashMap<Integer, double[]> centroids = new HashMap<Integer, double[]>();
			double[] currCentr = null, denom = null;
			String[] items1 = null;
			// Keys may have gaps, so the loops run up to the largest key.
			int keyEnd = 0;
			for (String key : clusterAssignments.keySet()) keyEnd = Math.max(keyEnd, Integer.parseInt(key) + 1);
			for (int i = 0; i < keyEnd; i++) {
				
				if (clusterAssignments.containsKey(i + "")) {
					
					tokens = clusterAssignments.get(i + "").split(";");
					currCentr = new double[featureSize];
					denom = new double[featureSize];
					for (int j = 0; j < tokens.length; j++) {
						
						items1 = featureRows.get(Integer.parseInt(tokens[j])).split(",");
						if (j == 0) {
							
							for (int k = 0; k < items1.length; k++) {
								
								if (items1[k].equals("?")) {
									
									currCentr[k] = 0.0;
									denom[k] = 0.0;
								} else {
									
									currCentr[k] = Double.parseDouble(items1[k]);
									denom[k] = 1.0;
								}
							}
						} else {
							
							for (int k = 0; k < items1.length; k++) {
								
								if (!items1[k].equals("?")) {
									
									currCentr[k] += Double.parseDouble(items1[k]);
									denom[k] += 1.0;
								}
							}
						}
					}
					for (int j = 0; j < currCentr.length; j++) {
						
						if (denom[j] == 0.0) {
							
							currCentr[j] = 0.0;
						} else {
							
							currCentr[j] = currCentr[j] / denom[j];
						}
					}
					centroids.put(i, currCentr);
				}
			}
			denom = new double[featureSize];
			double[] other = new double[featureSize];
			HashMap<String, Double> distances = new HashMap<String, Double>();
			String diff = "";
			double dist = 0.0, max = 0.0;
			for (int i = 0; i < keyEnd - 1; i++) {
				
				for (int j = i + 1; j < keyEnd; j++) {
					
					if (!centroids.containsKey(i) || !centroids.containsKey(j)) continue;
					
					dist = 0.0;
					denom = centroids.get(i);
					other = centroids.get(j);
					for (int k = 0; k < denom.length; k++) {
						
						dist += Math.pow( (denom[k] - other[k]), 2);
					}
					dist = dist / denom.length;
					
					if (dist >= max) {
						
						if (dist == max) {
							
							diff = diff + ";" + i + "_" + j;
						} else {
							
							max = dist;
							diff = i + "_" + j;
						}
					}
					distances.put(i + "_" + j, dist);
				}
			}
			// The ranking call removes entries from distances until the map is empty.
			mostDiff = RankElementsByDistance(distances, featureRows, clusterAssignments);
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
		return mostDiff;		
	}
	
	/**
	 * Takes rows already parsed as doubles instead of reading a file and returns the same ranking.
	 * It returns null if an exception is caught, for example on an empty value list.
	 */
	public static HashMap<Integer, String> FindClustersThatRMostDifferent2(HashMap<Integer, ArrayList<Double>> ArffData, HashMap<String, String> clusterAssignments) {
		
		HashMap<Integer, String> mostDiff = null;
		try {
			String[] tokens = null;
			HashMap<Integer, String> featureRows = new HashMap<Integer, String>();
			int featureSize = 0, rowIndex = 0;
			
			// Rows are renumbered 0, 1, 2 in ascending key order, so row indices in
			// clusterAssignments must refer to that sorted position, not to the original keys.
			// Example: keys 5, 9 and 12 become rows 0, 1 and 2.
			ArrayList<Integer> list = new ArrayList<Integer>(ArffData.keySet());
			Collections.sort(list);
			String temp = "";
			ArrayList<Double> values = null;
			for (int i = 0; i < list.size(); i++) {
				
				values = ArffData.get(list.get(i));
				if (rowIndex == 0) {
					
					featureSize = values.size();
				}
				// build a comma-separated row, writing NaN as "?"
				temp = "";
				// A NaN value prints as "NaN", so it is rewritten to "?" to match the
				// missing-value marker that the centroid and row-distance code skip.
				if ((values.get(0) + "").equals("NaN")) {
					
    				temp = "?";
    			} else {
    				
    				temp = values.get(0) + "";
    			}
				for (int j = 1; j < values.size(); j++) {
					
					if ((values.get(j) + "").equals("NaN")) {
						
						temp = temp + "," + "?";
					} else {
						
						temp = temp + ","+values.get(j);
					}
				}
				featureRows.put(rowIndex, temp);
				rowIndex++;
			}
			
			HashMap<Integer, double[]> centroids = new HashMap<Integer, double[]>();
			double[] currCentr = null, denom = null;
			String[] items1 = null;
			// Keys may have gaps, so the loops run up to the largest key.
			int keyEnd = 0;
			for (String key : clusterAssignments.keySet()) keyEnd = Math.max(keyEnd, Integer.parseInt(key) + 1);
			for (int i = 0; i < keyEnd; i++) {
				
				if (clusterAssignments.containsKey(i + "")) {
					
					tokens = clusterAssignments.get(i + "").split(";");
					currCentr = new double[featureSize];
					denom = new double[featureSize];
					for (int j = 0; j < tokens.length; j++) {
						
						items1 = featureRows.get(Integer.parseInt(tokens[j])).split(",");
						if (j == 0) {
							
							for (int k = 0; k < items1.length; k++) {
								
								if (items1[k].equals("?")) {
									
									currCentr[k] = 0.0;
									denom[k] = 0.0;
								} else {
									
									currCentr[k] = Double.parseDouble(items1[k]);
									denom[k] = 1.0;
								}
							}
						} else {
							
							for (int k = 0; k < items1.length; k++) {
								
								if (!items1[k].equals("?")) {
									
									currCentr[k] += Double.parseDouble(items1[k]);
									denom[k] += 1.0;
								}
							}
						}
					}
					for (int j = 0; j < currCentr.length; j++) {
						
						if (denom[j] == 0.0) {
							
							currCentr[j] = 0.0;
						} else {
							
							currCentr[j] = currCentr[j] / denom[j];
						}
					}
					centroids.put(i, currCentr);
				}
			}
			denom = new double[featureSize];
			double[] other = new double[featureSize];
			HashMap<String, Double> distances = new HashMap<String, Double>();
			String diff = "";
			double dist = 0.0, max = 0.0;
			for (int i = 0; i < keyEnd - 1; i++) {
				
				for (int j = i + 1; j < keyEnd; j++) {
					
					if (!centroids.containsKey(i) || !centroids.containsKey(j)) continue;
					
					dist = 0.0;
					denom = centroids.get(i);
					other = centroids.get(j);
					for (int k = 0; k < denom.length; k++) {
						
						dist += Math.pow( (denom[k] - other[k]), 2);
					}
					dist = dist / denom.length;
					
					if (dist >= max) {
						
						if (dist == max) {
							
							diff = diff + ";" + i + "_" + j;
						} else {
							
							max = dist;
							diff = i + "_" + j;
						}
					}
					distances.put(i + "_" + j, dist);
				}
			}
			mostDiff = RankElementsByDistance(distances, featureRows, clusterAssignments);
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
		return mostDiff;		
	}
	
	/**
	 * Produces a map from rank to "rowA_rowB", where rank 1 belongs to the cluster pair with the
	 * largest centroid score and each later rank to the next largest. Each pass of the loop
	 * removes one key from distances, so the caller's map is empty afterwards and the ranking has
	 * one entry per scored pair.
	 */
	public static HashMap<Integer, String> RankElementsByDistance(HashMap<String, Double> distances, HashMap<Integer, String> features, HashMap<String, String> clusterAssignments) {
		
		HashMap<Integer, String> distRank = new HashMap<Integer, String>();
		String distElems = "";
		double dist = 0.0, navigator = 0.0;
		Set keyset = null;
		ArrayList list = null;
		int rank = 1;
		while (distances.size() > 0) {
			
			dist = 0.0;
			distElems = "";
			
			keyset = distances.keySet();    
		    list = new ArrayList(keyset);
		    
		    for (int i = 0; i < list.size(); i++) {
		    
		    	navigator = distances.get(list.get(i).toString());
		    	
		    	// Only scores above 0 can be chosen here, and among equal scores the first key in
		    	// HashMap iteration order wins, which is unspecified.
		    	if (navigator > dist) {
		    		
		    		dist = navigator;
		    		distElems = list.get(i).toString();
		    	}		    		
		    }
		    // When no remaining score exceeds 0, because all are zero or NaN, the first key in
		    // iteration order is taken, so the loop still removes one entry per pass.
		    if (distElems.length() == 0) {
		    	
		    	dist = navigator;
		    
		    	distElems = list.get(0).toString();
		    }
		    distances.remove(distElems);
		    
		    String[] parts = distElems.split("_");
		    String[] items1 = null;
		    String[] items2 = null;
		    double max = 0.0;
		    String diff = "";
		    String[] values1 = null, values2 = null;
		    double cnt = 0.0;
		    // parts holds the two cluster ids of the removed key, so this compares only that
		    // pair's member rows, in the same way as the first method.
		    for (int i = 0; i < parts.length - 1; i++) {
		    	
		    	for (int j = i + 1; j < parts.length; j++) {
		    		
		    		if (clusterAssignments.containsKey(parts[i]) && clusterAssignments.containsKey(parts[j])) {
						
						items1 = clusterAssignments.get(parts[i]).split(";");
						items2 = clusterAssignments.get(parts[j]).split(";");
						for (int k = 0; k < items1.length; k++) {
							for (int l = 0; l < items2.length; l++) {
								
								dist = 0.0;
								cnt = 0.0;
								values1 = features.get(Integer.parseInt(items1[k])).split(",");
								values2 = features.get(Integer.parseInt(items2[l])).split(",");
								for (int m = 0; m < values1.length; m++) {
									
									// skip features missing in either row
									if (values1[m].equals("?") || values2[m].equals("?")) continue;
									
									dist += Math.pow( ( Double.parseDouble(values1[m]) - Double.parseDouble(values2[m])), 2);
									cnt++;
								}
								dist = dist / cnt;
								
								if (dist > max) {
									
									max = dist;
									diff = items1[k] + "_" + items2[l];
								}
							}
						}
					}
		    	}
		    }
		    
		    // If no row pair scores above 0, the ranked entry falls back to the first member of
		    // each cluster.
		    if (diff.length() == 0) diff = items1[0] + "_" + items2[0];
		    
		    distRank.put(rank, diff);
		    rank++;
		}
		
		return distRank;
	}

}
