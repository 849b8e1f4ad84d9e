package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import java.util.Random;

public class TapTargets{
	
	static int count = 0;

	static String kinds[] = new String[100];
	static int indices[] = new int[100];
	static int styles[] = new int[100];
	static int xs[] = new int[100];
	static int ys[] = new int[100];
	
	static void drawSelected(Canvas cvs,Paint paint){
		
		int dia = 10;
		
		if(kinds[AppState.selectedTarget].equals("wp")){
			dia = (int)(AppState.waypointSize+AppState.density*3);
			paint.setARGB(80,255,255,0);
		}		
		if(kinds[AppState.selectedTarget].equals("rt")){
			dia = (int)(AppState.routeWpSize+AppState.density*3);
			paint.setARGB(80,0,255,0);
		}
		
		int x0 = xs[AppState.selectedTarget];
		int y0 = ys[AppState.selectedTarget];
		
		int X=AppState.mapToScreen(x0,y0,1);
		int Y=AppState.mapToScreen(x0,y0,2);
		paint.setStyle(Style.FILL);
		cvs.drawCircle(X,Y, dia, paint);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(1*AppState.density);
		paint.setARGB(255,0,0,0);
		cvs.drawCircle(X,Y, dia, paint);
		
		cvs.drawLine(X-dia,Y,X+dia,Y,paint); //cross hairs
		cvs.drawLine(X,Y-dia,X,Y+dia,paint); 
		
	}
	
	static void drawLabels(Canvas cvs,Paint paint){
        
        int Xa=0;
        int Ya=0;
        
        paint.setStyle(Style.FILL);
    	paint.setARGB(80,200,0,100);
    	paint.setStrokeWidth(5*AppState.density);
        
		for(int i=0;i<count;i++){
			
			double lat,lon;
			int x0,y0,X,Y;
			
        	int wp = indices[i];			
			
			if(kinds[i].equals("rt")){
				int num = cLib.rtGetRouteNumWp();
				lat = cLib.rtGetRouteWpLat(wp);
				lon = cLib.rtGetRouteWpLon(wp);
	 			if(lat==0&&lon==0)continue;
	 			x0 = cLib.LatLon2x(lat,lon);    
	 			y0 = cLib.LatLon2y(lat,lon);    
	 			Xa=AppState.mapToScreen(x0,y0,1);
				Ya=AppState.mapToScreen(x0,y0,2);
			}				
			
			if(kinds[i].equals("wp")){
	 			lat = cLib.wpGetLat(wp);
	 			lon = cLib.wpGetLon(wp);
	 			if(lat==0&&lon==0)continue;
	 			x0 = cLib.LatLon2x(cLib.wpGetLat(wp),cLib.wpGetLon(wp));    
	 			y0 = cLib.LatLon2y(cLib.wpGetLat(wp),cLib.wpGetLon(wp));
	  			Xa=AppState.mapToScreen(x0,y0,1);
				Ya=AppState.mapToScreen(x0,y0,2);
			}
			
			// the style picks the direction of the label offset
			if(styles[i]==0){
				X = (int)(Xa-50*AppState.density);
				Y = (int)(Ya+50*AppState.density);
				}
			else{
				X = Xa;
				Y = Ya;
			}
			if(styles[i]==1){
				X = (int)(X+0*AppState.density);
				Y = (int)(Y+70*AppState.density);
				}
			if(styles[i]==2){
				X = (int)(X+50*AppState.density);
				Y = (int)(Y+50*AppState.density);
				}
			
			paint.setARGB(128,0,0,0);
			paint.setStrokeWidth(5*AppState.density);
			cvs.drawLine(Xa,Ya,X,Y,paint);
		
			paint.setARGB(80,200,0,100);
			paint.setStyle(Style.FILL);
			cvs.drawCircle(X,Y,35*AppState.density,paint);
			paint.setStyle(Style.STROKE);
			cvs.drawCircle(X,Y,35*AppState.density,paint);
			
    		Xa=X;
			Ya=Y;
		}
		
	}
	
	static void collectNear(int X,int Y){
		
		int A,B;
		A=X-AppState.viewLeft;
		B=Y-AppState.viewTop;
		
		count = 0;
			
		if(AppState.showRoutes){
			int num = cLib.rtGetRouteNumWp();
			
			for(int i=0;i<num;i++){
		 	
				if(count>49)break;
		 		double lat=cLib.rtGetRouteWpLat(i);
		 		double lon=cLib.rtGetRouteWpLon(i);
		 		if(lat==0&&lon==0)continue;
		 		int x=cLib.LatLon2x(lat,lon);    
	 			int y=cLib.LatLon2y(lat,lon);
	 			int a=AppState.mapToScreen(x,y,1);
	 			int b=AppState.mapToScreen(x,y,2);
	 			if(Math.abs(A-a)<250*AppState.density && Math.abs(B-b)<250*AppState.density){
	 				count++;
					kinds[count-1]="rt";
					indices[count-1] = i;
					xs[count-1]=x;
					ys[count-1]=y; 	
		 			Random rn = new Random();			    		
		    		int r = rn.nextInt(3);
		    		styles[count-1]=r;	
	 			}
			}
		}			
		
		if(AppState.showWaypoints){			
			int[] inds = new int[1002];		
    		int num = cLib.wpScreenWps(inds,AppState.screenWidth,AppState.screenHeight,AppState.cursorX,AppState.cursorY,AppState.zoomLevels[AppState.zoomIndex],AppState.mapRotation,AppState.mapMode,AppState.waypointFilter());
    		if(num>500)num=500;
			for(int i=num-1;i>=0;i--){
				if(count>49)break;
				String n=cLib.wpGetName(inds[i]);
				if(n.length()<=0)continue;
				if(cLib.wpGetLat(inds[i])==0&&cLib.wpGetLon(inds[i])==0)continue;
				int x=cLib.LatLon2x(cLib.wpGetLat(inds[i]),cLib.wpGetLon(inds[i]));
	 			int y=cLib.LatLon2y(cLib.wpGetLat(inds[i]),cLib.wpGetLon(inds[i]));
	 			int a=AppState.mapToScreen(x,y,1);
	 			int b=AppState.mapToScreen(x,y,2);
	 			if(Math.abs(A-a)<250*AppState.density && Math.abs(B-b)<250*AppState.density){
			    	count++;			
					kinds[count-1]="wp";
					indices[count-1] = inds[i];
					xs[count-1]=x;
					ys[count-1]=y;
		 			Random rn = new Random();    		
		    		int r = rn.nextInt(3);
		    		styles[count-1]=r;	
	 			}
			}
		}
	}
	
	static int indexAt(int X,int Y){
		
		int a,b;
		int R=35;
		
		int A,B;		
		A=X-AppState.viewLeft;
		B=Y-AppState.viewTop;
		
		int x0=0,y0=0;
				
		for(int i=0;i<count;i++){
			
        	int wp = indices[i];
			int X0,Y0;
			
			if(kinds[i].equals("rt")){	 
				double lat=cLib.rtGetRouteWpLat(wp);
	 			double lon=cLib.rtGetRouteWpLon(wp);
	 			if(lat==0&&lon==0)continue;
	 			x0=cLib.LatLon2x(lat,lon);    
	 			y0=cLib.LatLon2y(lat,lon);
			}			
			if(kinds[i].equals("wp")){	
				double lat=cLib.wpGetLat(wp);
		 		double lon=cLib.wpGetLon(wp);
		 		if(lat==0&&lon==0)continue;
		 		x0=cLib.LatLon2x(lat,lon);    
	 			y0=cLib.LatLon2y(lat,lon);
			}
			X0=AppState.mapToScreen(x0,y0,1);
			Y0=AppState.mapToScreen(x0,y0,2);
			
			if(styles[i]==0){
				X0 = (int)(X0-50*AppState.density);
				Y0 = (int)(Y0+50*AppState.density);
				}
			if(styles[i]==1){
				X0 = (int)(X0+0*AppState.density);
				Y0 = (int)(Y0+70*AppState.density);
				}
			if(styles[i]==2){
				X0 = (int)(X0+50*AppState.density);
				Y0 = (int)(Y0+50*AppState.density);
				}
			
			a = X0;
			b = Y0;
				
			if(Math.abs(A-a)<R*AppState.density&&Math.abs(B-b)<R*AppState.density)return i;			
		}
		
		return -1;
	}
}
