package POPSICLE;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import weka.clusterers.SimpleKMeans;
import weka.core.EuclideanDistance;
import weka.core.Instances;

//Assigns a color to each sample; samples with all markers missing are white
//Accommodates consolidated haplotypes and individual haplotypes
public class ClusterSubs {

	/**
	 * Picks k for k-means by the highest Dunn index over a small range around idealClusters, then
	 * writes one tab-prefixed color per sample and a newline to writer. Any exception is passed
	 * on to the caller, which stops.
	 */
	public static void ClusterSubs(Instances data, HashMap<Integer, Integer> sampleAssignments, 
			HashMap<String, String> clusterAssignments, BufferedWriter writer, int idealClusters, String distinctElements) {
		try {
			String[] colors = {"red","darkgreen","blue","brown","orange","cyan","magenta","gold","darkblue","aquamarine","yellow","cadetblue","black","plum2",
					"royalblue1","seagreen4","wheat4","slateblue2","indianred","palevioletred3","indianred4","red4","orangered4","deepskyblue4","dodgerblue","cadetblue4","cornflowerblue","forestgreen","greenyellow"};
			String[] newColors = {"darkolivegreen3","darkgray","green","steelblue2","lightgoldenrod","navy","khaki","lightcoral","midnightblue","plum","hotpink","mediumorchid1","mediumspringgreen","firebrick2"};
			int minClusters=0;
			int maxClusters=0;
			// distinctElements must be two integer sample indices joined by "_", for example
			// "3_7". Each sample's original group index must be below 29, the size of colors.
			String[] distinctSamples = distinctElements.split("_");
			String color1 = colors[sampleAssignments.get(Integer.parseInt(distinctSamples[0]))];
			String color2 = colors[sampleAssignments.get(Integer.parseInt(distinctSamples[1]))];
			int numInstances = data.numInstances();
			HashMap<Integer,String> featureVectors = new HashMap<Integer,String>();
			for(int i=0;i<numInstances;i++) {
				featureVectors.put(i, data.instance(i).toString());
			}
			
			// Example: idealClusters 4 with 10 instances tries k = 2 to 5. idealClusters 1 with 3
			// instances tries k = 1 to 2.
			if(idealClusters > 2) {
				minClusters = 2;
			}
			else {
				minClusters = idealClusters;
			}
			if(numInstances > idealClusters+1) {
				maxClusters = idealClusters+1;
			}
			else {
				maxClusters = idealClusters;
			}
			SimpleKMeans kmeans = null;
			EuclideanDistance eucl = new EuclideanDistance();
			HashMap<Integer, int[]> clusterAss = new HashMap<Integer, int[]>();
			double[] dunnIndex = new double[((maxClusters-minClusters)+1)];
			int cnt=0;
			for(int i=minClusters;i<=maxClusters;i++) {
				kmeans = new SimpleKMeans();
				// The fixed seed makes repeated runs give the same clusters. Weka's getAssignments
				// needs preserveInstancesOrder, or it throws.
				kmeans.setSeed(10);
				kmeans.setPreserveInstancesOrder(true);
				kmeans.setNumClusters(i);
				kmeans.setDistanceFunction(eucl);
				kmeans.buildClusterer(data);
				int[] assignments = kmeans.getAssignments();
				clusterAss.put(i,assignments);
				dunnIndex[cnt] = PerformKmeansClustering.DunnIndex(assignments,featureVectors);
				cnt++;
			}
			
			// max starts at 0, so only a positive Dunn index can win. If none is positive, the
			// smallest k is used. On ties the smaller k is kept.
			double max=0.0;
			int maxInd=0;
			for(int i=0;i<dunnIndex.length;i++) {
				if(dunnIndex[i] > max) {
					max = dunnIndex[i];
					maxInd = i;
				}
			}
			int optimumClusters = minClusters+maxInd;
			int[] assignments = clusterAss.get(optimumClusters);
			HashMap<Integer,String> newSampleAssignments = new HashMap<Integer,String>();
			// Assumes sampleAssignments has keys 0 to size-1.
			for(int i=0;i<sampleAssignments.size();i++) {
				newSampleAssignments.put(i, colors[sampleAssignments.get(i)]);
			}
			String[] elems = null;
			// Weka prints missing values as "?", so a row of only "?" has every marker missing.
			for(int i=0;i<featureVectors.size();i++) {//All markers are missing?
				cnt=0;
				elems = featureVectors.get(i).split(",");
				for(int j=0;j<elems.length;j++) {
					if(elems[j].equals("?")) {
						cnt++;
					}
				}
				if(elems.length == cnt) {//All markers are missing, so no point in assigning the color
					newSampleAssignments.put(i, "white");
				}
			}
			HashMap<Integer,String> newClusterAssignments = new HashMap<Integer,String>();
			// Maps each k-means cluster id to its sample indices, for example "0;4;9".
			for(int i=0;i<assignments.length;i++) {
				if(newClusterAssignments.containsKey(assignments[i])) {
					newClusterAssignments.put(assignments[i], newClusterAssignments.get(assignments[i])+";"+i);
				}
				else {
					newClusterAssignments.put(assignments[i], ""+i);
				}
			}
			double[] col = null;
			int newCol=0;
			// Reads ids 0 to size-1, so each id in that range must own at least one sample.
			for(int i=0;i<newClusterAssignments.size();i++) {
				elems = newClusterAssignments.get(i).split(";");
				// Only clusters of three or more samples are recolored by majority vote.
				if(elems.length > 2) {//more than 2 neighbors considered
					max=0; //if there is a tie,get the col details, then find max and see how many has the max
					col = new double[clusterAssignments.size()];
					for(int j=0;j<col.length;j++) {
						col[j] = 0;
					}
					for(int j=0;j<elems.length;j++) {
						//cluster number to which sample was originally assigned
						maxInd = sampleAssignments.get(Integer.parseInt(elems[j]));
						col[maxInd] = col[maxInd]+1;
					}
					//Get the total number of maxes in order to deal with a tie and that which corresponds to background cluster
					maxInd = 0;
					newCol=0;//0 means no tie
					// Counts [0,3,1]: the zero sets the tie flag, then 3 clears it, so group 1
					// wins. Counts [2,0,2] end as a tie and the cluster keeps its colors.
					for(int j=0;j<col.length;j++) {
						if(col[j] == max) {//tie
							newCol=1;//1 means tie
						}
						if(col[j] > max) {
							max = col[j];
							maxInd = j;
							if(newCol==1) {
								newCol=0;//reset for a new col that has a max value, but not the same val as that of the max
							}
						}
					}
					// White samples are never recolored in this pass.
					if(newCol!=1) {//If no tie, then since this one has more number of elements... take this one
						for(int j=0;j<elems.length;j++) {
							if(!newSampleAssignments.get(Integer.parseInt(elems[j])).equals("white")) {
								newSampleAssignments.put(Integer.parseInt(elems[j]), colors[maxInd]);
							}
						}
					}
				}
			}
			String[] elems1 = null;
			newCol=0;
			//Consider the outliers that are within the consolidated haplotypes
			for(int i=0;i<newClusterAssignments.size();i++) {
				//cannot get the max since it may be of just one (one sample out of the cluster)
				//Let that now be one that stays the same
				//If one sample, and the original cluster for that consolidated hapltype had more than one element,
				//That means that it was partitioned a priori and now the proposed one belongs to another cluster/haplotype
				//So for that reason change the color
				elems = newClusterAssignments.get(i).split(";");
				// A sample left alone by k-means whose original group had several members gets the
				// next newColors entry. The index wraps to 0 after the 14th.
				if(elems.length ==1) {
					maxInd = sampleAssignments.get(Integer.parseInt(elems[0]));
					elems1 = clusterAssignments.get(""+maxInd).split(";");
					if(elems1.length > 1) {
						if(!newSampleAssignments.get(Integer.parseInt(elems[0])).equals("white")) {
							newSampleAssignments.put(Integer.parseInt(elems[0]),newColors[newCol]);
							newCol++;
							if(newCol >= newColors.length) {
								newCol=0;
							}
						}
					}
				}
			}
			//Now let us consider the neighbors when consolidating individual haplotypes
			for(int i=0;i<clusterAssignments.size();i++) {//consider each of those clusters if they are individual
				elems = clusterAssignments.get(""+i).split(";");
				if(elems.length == 1) {
					maxInd = assignments[Integer.parseInt(elems[0])];
					elems1 = newClusterAssignments.get(maxInd).split(";");
					for(int j=0;j<elems1.length;j++) {
						newSampleAssignments.put(Integer.parseInt(elems1[j]), colors[i]);
					}
				}				
			}
			//Check if either of the first samples are out of the group?
			//Initially, go with the old color
			if(newSampleAssignments.get(Integer.parseInt(distinctSamples[0])).equals("white")) {
				color1="white";
			}
			if(newSampleAssignments.get(Integer.parseInt(distinctSamples[1])).equals("white")) {
				color2="white";
			}
			// color2 is applied after color1, so it wins when both samples share a k-means
			// cluster.
			if(!color1.equals("white")) {
				elems = newClusterAssignments.get(assignments[Integer.parseInt(distinctSamples[0])]).split(";");
				for(int i=0;i<elems.length;i++) {
					if(!newSampleAssignments.get(Integer.parseInt(elems[i])).equals("white")) {
						newSampleAssignments.put(Integer.parseInt(elems[i]), color1);
					}
				}
			}
			if(!color2.equals("white")) {
				elems = newClusterAssignments.get(assignments[Integer.parseInt(distinctSamples[1])]).split(";");
				for(int i=0;i<elems.length;i++) {
					if(!newSampleAssignments.get(Integer.parseInt(elems[i])).equals("white")) {
						newSampleAssignments.put(Integer.parseInt(elems[i]), color2);
					}
				}
			}
			for(int i=0;i<newSampleAssignments.size();i++) {
				writer.write("\t"+newSampleAssignments.get(i));
			}
			writer.write("\n");
		}
		catch(Exception Ex) {
			throw new RuntimeException(Ex);
		}
	}
	
	/**
	 * Variant that tries k from idealClusters-2 (at least 3) up to idealClusters+2 and appends the
	 * marker count. newCol is the starting newColors index. Returns flg from the last cluster of
	 * three or more samples, or 0. Any exception is passed on to the caller.
	 */
	public static int ClusterSubs1(Instances data, HashMap<Integer, Integer> sampleAssignments, 
			HashMap<String, String> clusterAssignments, BufferedWriter writer, int idealClusters, HashMap<Integer,String> distinctElements, int newCol) {
		int flg=0;
		try {
			String[] colors = {"red","darkgreen","blue","brown","orange","cyan","magenta","gold","darkblue","aquamarine","yellow","cadetblue","black","plum2",
					"royalblue1","seagreen4","wheat4","slateblue2","indianred","palevioletred3","indianred4","red4","orangered4","deepskyblue4","dodgerblue","cadetblue4","cornflowerblue","forestgreen","greenyellow"};
			String[] newColors = {"darkolivegreen3","darkgray","green","steelblue2","lightgoldenrod","navy","khaki","lightcoral","midnightblue","plum","hotpink","mediumorchid1","mediumspringgreen","firebrick2"};
			String element1="";
			String element2="";
			int markers=0;
			int minClusters=0;
			int maxClusters=0;
			int numInstances = data.numInstances();
			HashMap<Integer,String> featureVectors = new HashMap<Integer,String>();
			for(int i=0;i<numInstances;i++) {
				featureVectors.put(i, data.instance(i).toString());
			}
			// Example: idealClusters 6 with 10 instances tries k = 4 to 8. idealClusters 4 starts
			// at 3. The range needs maxClusters to be at least minClusters.
			minClusters=idealClusters-2;
			if(minClusters <= 2) {
				minClusters=3;
			}
			if(numInstances > idealClusters+2) {
				maxClusters = idealClusters+2;
			}
			else if(numInstances > idealClusters+1) {
				maxClusters = idealClusters+1;
			}
			else {
				maxClusters = idealClusters;
			}
			SimpleKMeans kmeans = null;
			HashMap<Integer, int[]> clusterAss = new HashMap<Integer, int[]>();
			double[] dunnIndex = new double[((maxClusters-minClusters)+1)];
			int cnt=0;
			String[] options = null;
			for(int i=minClusters;i<=maxClusters;i++) {
				options = new String[5];
				options[0] = "-N";
				options[1] = ""+i;
				options[2] = "-init";
				options[3] = "3";
				options[4] = "-M";
				kmeans = new SimpleKMeans();
				kmeans.setOptions(options);
				// Set after setOptions so that getAssignments works.
				kmeans.setPreserveInstancesOrder(true);
				kmeans.buildClusterer(data);
				int[] assignments = kmeans.getAssignments();
				clusterAss.put(i,assignments);
				dunnIndex[cnt] = PerformKmeansClustering.DunnIndex(assignments,featureVectors);
				cnt++;
			}
			
			double max=0.0;
			int maxInd=0;
			for(int i=0;i<dunnIndex.length;i++) {
				if(dunnIndex[i] > max) {
					max = dunnIndex[i];
					maxInd = i;
				}
			}
			int optimumClusters = minClusters+maxInd;
			//get cluster assignments
			int[] assignments = clusterAss.get(optimumClusters);
			HashMap<Integer,String> newSampleAssignments = new HashMap<Integer,String>();
			for(int i=0;i<sampleAssignments.size();i++) {
				newSampleAssignments.put(i, colors[sampleAssignments.get(i)]);
			}
			String[] elems = null;
			for(int i=0;i<featureVectors.size();i++) {//All markers are missing?
				cnt=0;
				elems = featureVectors.get(i).split(",");
				for(int j=0;j<elems.length;j++) {
					if(elems[j].equals("?")) {
						cnt++;
					}
				}
				if(elems.length == cnt) {//All markers are missing, so no point in assigning the color
					newSampleAssignments.put(i, "white");
				}
			}
			HashMap<Integer,String> newClusterAssignments = new HashMap<Integer,String>();
			HashMap<Integer,Integer> clusterSizes = new HashMap<Integer,Integer>();//order clusters based on cluster size
			for(int i=0;i<assignments.length;i++) {
				if(newClusterAssignments.containsKey(assignments[i])) {
					newClusterAssignments.put(assignments[i], newClusterAssignments.get(assignments[i])+";"+i);
				}
				else {
					newClusterAssignments.put(assignments[i], ""+i);
				}
				//cluster size
				if(clusterSizes.containsKey(assignments[i])) {
					clusterSizes.put(assignments[i], clusterSizes.get(assignments[i])+1);
				}
				else {
					clusterSizes.put(assignments[i], 1);
				}
			}
			//for samples that were clustered a priori, check if all of them are in the same group
			//If not don't change yet...
			String[] elems1=null;
			// distinctElements keys must be 1 to size. Each value is two sample indices joined by
			// "_".
			for(int i=distinctElements.size();i>0;i--) {
				elems1 = distinctElements.get(i).split("_");
				element1=elems1[0];
				element2=elems1[1];
				//compare if newSampleAsignments differ for these elements
				if(!newSampleAssignments.get(Integer.parseInt(element1)).equals(newSampleAssignments.get(Integer.parseInt(element2)))) {
					//See if one is in the majority... I will just consider equal
					if(!newSampleAssignments.get(Integer.parseInt(element1)).equals("white")) {
						//cluster for element1 is assigned to a different cluster
						//Change the color
						//find where that is... and change newSampleAssignments for all the elements of the 
						//cluster to that of element1
						maxInd = sampleAssignments.get(Integer.parseInt(element1));
						//find cluster that element1 belongs to
						for(int j=0;j<newClusterAssignments.size();j++) {
							elems1 = newClusterAssignments.get(j).split(";");
							if(Arrays.asList(elems1).contains(element1)) {
								break;
							}
						}
						if(elems1.length > 1) {
							for(int j=0;j<elems1.length;j++) {
								if(!newSampleAssignments.get(Integer.parseInt(elems1[j])).equals("white")) {
									newSampleAssignments.put(Integer.parseInt(elems1[j]), colors[maxInd]);
								}
							}
						}
					}
					if(!newSampleAssignments.get(Integer.parseInt(element2)).equals("white")) {
						//cluster for element2 is assigned to a different cluster
						//Change the color
						//find where that is... and change newSampleAssignments for all the elements of the 
						//cluster to that of element2
						maxInd = sampleAssignments.get(Integer.parseInt(element2));
						//find cluster that element2 belongs to
						for(int j=0;j<newClusterAssignments.size();j++) {
							elems1 = newClusterAssignments.get(j).split(";");
							if(Arrays.asList(elems1).contains(element2)) {
								break;
							}
						}
						if(elems1.length > 1) {
							for(int j=0;j<elems1.length;j++) {
								if(!newSampleAssignments.get(Integer.parseInt(elems1[j])).equals("white")) {
									newSampleAssignments.put(Integer.parseInt(elems1[j]), colors[maxInd]);
								}
							}
						}
					}
				}
			}
			//Consider the previously considered  clusters (individual samples) 
			for(int i=0;i<clusterAssignments.size();i++) {
				// Keys missing from 0 to size-1 are skipped. Unlike ClusterSubs, this pass keeps
				// white samples white.
				if(clusterAssignments.containsKey(""+i)) {
					elems = clusterAssignments.get(""+i).split(";");
					if(elems.length == 1) {
						maxInd = assignments[Integer.parseInt(elems[0])];
						elems1 = newClusterAssignments.get(maxInd).split(";");
						for(int j=0;j<elems1.length;j++) {
							if(!newSampleAssignments.get(Integer.parseInt(elems1[j])).equals("white")) {
								newSampleAssignments.put(Integer.parseInt(elems1[j]), colors[i]);
							}
						}
					}
				}
			}
			for(int i=0;i<newClusterAssignments.size();i++) {
				elems = newClusterAssignments.get(i).split(";");
				if(elems.length ==1) {
					maxInd = sampleAssignments.get(Integer.parseInt(elems[0]));
					elems1 = clusterAssignments.get(""+maxInd).split(";");
					if(elems1.length > 1) {
						if(!newSampleAssignments.get(Integer.parseInt(elems[0])).equals("white")) {
							// newCol carries on from the caller's value.
							newSampleAssignments.put(Integer.parseInt(elems[0]),newColors[newCol]);
							newCol++;
							if(newCol >= newColors.length) {
								newCol=0;
							}
						}
					}
				}
			}
			// Indexed by cluster id, so ids must run 0 to size-1.
			int[] clusterSizeValues = new int[clusterSizes.size()];
			for(int i=0;i<clusterSizes.size();i++) {
				clusterSizeValues[i] = clusterSizes.get(i);
			}
			ArrayList<Integer> ClusterSizesOrdered = new ArrayList<Integer>(clusterSizes.values());
			// Largest clusters come first, so they claim original colors before smaller ones.
			Collections.sort(ClusterSizesOrdered,Collections.reverseOrder());//Each index corresponds to the index or cluster in the cluster assignments
			ArrayList<Integer> IndicesAssigned = new ArrayList<Integer>();
			double[] col = null;
			maxInd=0;max=0;int temp=0;
			for(int i=0;i<ClusterSizesOrdered.size();i++) {
				//get the cluster index in the ordered array format
				for(int j=0;j<clusterSizeValues.length;j++) {
					if(clusterSizeValues[j] == ClusterSizesOrdered.get(i)) {
						temp=j;
						// Marks a matched id so equal-sized clusters map to different ids. No
						// cluster may hold 1000000 samples.
						clusterSizeValues[j] = 1000000;
						//break out
						break;
					}
				}
				elems = newClusterAssignments.get(temp).split(";");
				if(elems.length > 2) {//more than 2 neighbors considered
					max=0; //if there is a tie,get the col details, then find max and see how many has the max
					// Sized to colors, so original group indices must be below 29.
					col = new double[colors.length];//29 colors and 14 newColors
					for(int j=0;j<col.length;j++) {
						col[j] = 0;
					}
					maxInd=0;
					for(int j=0;j<elems.length;j++) {
						//cluster number to which sample was originally assigned
						maxInd = sampleAssignments.get(Integer.parseInt(elems[j]));
						col[maxInd] = col[maxInd]+1;
					}
					//Get the total number of maxes in order to deal with a tie and that which corresponds to background cluster
					maxInd = 0;
					// Picks the most frequent original color not yet claimed. Ties go to the
					// lowest index.
					for(int j=0;j<col.length;j++) {
						if(col[j] > max && !IndicesAssigned.contains(j)) {
							max = col[j];
							maxInd = j;
						}
					}
					//need to check if this maxInd was assigned for a previous cluster
					flg = 0;
					// A zero count means every color present in the cluster is already claimed.
					if(col[maxInd] == 0) {
						flg=1;
					}
					if(IndicesAssigned.contains(maxInd)) {
						flg=1;
					}
					else if(flg==0) {
						IndicesAssigned.add(maxInd);
					}
					if(flg==0) {//Not assigned previously and not all zeros, so assign
						for(int j=0;j<elems.length;j++) {
							if(!newSampleAssignments.get(Integer.parseInt(elems[j])).equals("white")) {
								newSampleAssignments.put(Integer.parseInt(elems[j]), colors[maxInd]);
							}
						}
					}
					// newCol is not advanced here, so every such cluster in one call gets the same
					// newColors entry.
					if(flg==1) {//already assigned OR all zeros means use a new color
						for(int j=0;j<elems.length;j++) {
							if(!newSampleAssignments.get(Integer.parseInt(elems[j])).equals("white")) {
								newSampleAssignments.put(Integer.parseInt(elems[j]), newColors[newCol]);
							}
						}
					}
				}
			}
			for(int i=0;i<newSampleAssignments.size();i++) {
				writer.write("\t"+newSampleAssignments.get(i));
			}
			// Needs at least one instance. The count of fields in the first row is written as the
			// last column.
			markers = featureVectors.get(0).split(",").length;
			writer.write("\t"+markers+"\n");
		}
		catch(Exception Ex) {
			throw new RuntimeException(Ex);
		}
		return flg;
	}

}
